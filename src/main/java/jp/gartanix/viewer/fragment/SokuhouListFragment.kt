/*
 * Shows a paged list of SokuhouInfo items in a RecyclerView, loaded from the getPushList endpoint
 * by POST. reloadSokuhouList starts a fresh list and asks for the first page. The scroll listener
 * then asks for each further page once the last row is in view, sending the last item's pushId as
 * the cursor. Two flags gate the fetching: callApiFlag blocks overlapping requests, and
 * endListFlag stops paging after a short page, a non-"0" rcd or a failure. The adapter reads
 * sokuhouList directly, so every change to the list is followed by reloadRecyclerView.
 */
package jp.gartanix.viewer.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.gartanix.viewer.App
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.Utility
import jp.gartanix.viewer.base.BaseFragment
import jp.gartanix.viewer.data.SokuhouInfo
import jp.gartanix.viewer.databinding.FragmentSokuhouListBinding
import jp.gartanix.viewer.databinding.RecyclerSokuhouListItemBinding
import jp.gartanix.viewer.listener.APIResponseListenerInterface

import okhttp3.FormBody
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class SokuhouListFragment : BaseFragment() {

    /**
     * Reload swaps in a new instance rather than clearing this one, and the response callbacks use
     * that identity to spot stale answers.
     */
    private var sokuhouList = ArrayList<SokuhouInfo>() // 速報リスト

    /**
     * Both flags start true, so getPushList does nothing until reloadSokuhouList resets them.
     */
    private var callApiFlag = true
    private var endListFlag = true

    // Recyclerビュー用アダプタ
    private var adapter: SokuhouListRecyclerAdapter? = null

    private lateinit var binding: FragmentSokuhouListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentSokuhouListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // リサイクラービューを用意
        binding.sokuhouListRecyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = SokuhouListRecyclerAdapter(activity)
        binding.sokuhouListRecyclerView.adapter = adapter

        // リスト下までスクロールしたイベント処理
        binding.sokuhouListRecyclerView.addOnScrollListener( object : RecyclerView.OnScrollListener() {

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)

                // リストの総アイテム数、スクリーン内のアイテム数、先頭アイテムの位置を取得
                val all = rv.adapter!!.itemCount
                val child = rv.childCount
                val start = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // Fires when the last row is on screen; for example all=20, child=8, start=12
                // gives 20 <= 20. It can fire on every scroll step, so getPushList's flag guard
                // keeps this from sending duplicate requests.
                if(all <= child + start) {

                    getPushList()
                }

            }
        })

        // On recreation the list is only reloaded if the sokuhou tab is the one shown; otherwise
        // the flags stay true and nothing loads.
        if (savedInstanceState != null) {

            if(App.dispListTabType == Const.LIST_TAB_TYPE_SOKUHOU){

                reloadSokuhouList()
            }
        }
    }

    /**
     * 速報リスト更新
     */
    fun reloadSokuhouList() {

        App.sokuhouListUpdateFlag = false
        // A new list object makes any request still in flight fail the identity check in its
        // callbacks.
        sokuhouList = ArrayList()

        callApiFlag = false
        endListFlag = false

        // Shows the emptied list straight away, before the first page arrives.
        reloadRecyclerView()

        getPushList()
    }

    /**
     * 速報リスト取得、
     */
    private fun getPushList() {

        // Skips the call while a request is running or once the end of the list is reached.
        if(callApiFlag || endListFlag) return

        callApiFlag = true

        // オンラインではない場合は戻る
        if(!checkNetworkConnect()){

            // Released here so a later scroll can retry once the device is online again.
            callApiFlag = false
            return
        }

        // プログレス表示ON
        showProgress()

        // リクエストボディ作成
        var body: RequestBody? = null
        // The first page is requested with a null body; later pages send the pushId of the last
        // loaded item.
        if (sokuhouList.size > 0) {

            body = FormBody.Builder()
                .add("pushid", sokuhouList[sokuhouList.size - 1].pushId)
                .build()
        }
        // 通信開始
        // An answer that comes after reloadSokuhouList has replaced the list is dropped.
        val requestList = sokuhouList
        callPostAPI(App.API_BASE_URL + "getPushList", body,

            object : APIResponseListenerInterface {

                override fun onFailure(statusCode: Int, e: Exception?) {

                    // A stale answer returns before touching progress or the flags, which reload
                    // has already reset for the new list.
                    if (requestList !== sokuhouList) return
                    // プログレス表示OFF
                    hideProgress()

                    // After a failure, scrolling stops requesting until reloadSokuhouList is
                    // called.
                    endListFlag = true
                    callApiFlag = false
                }

                override fun onResponse(body: String) {

                    if (requestList !== sokuhouList) return
                    // プログレス表示OFF
                    hideProgress()

                    try {

                        val json = JSONObject(body)

                        // Only rcd "0" is read as success; any other code ends paging.
                        if (json.getString("rcd") == "0") {

                            val pushInfoArray = json.getJSONArray("push_info")
                            for (i in 0 until pushInfoArray.length()) {

                                val tmpSokuhouInfo = SokuhouInfo()
                                tmpSokuhouInfo.setInfoData(pushInfoArray.getJSONObject(i))
                                sokuhouList.add(tmpSokuhouInfo)
                            }

                            // 取得件数が設定上限数に満たない場合、リストの最下部に達したとする
                            if (pushInfoArray.length() < 20) {

                                // A short page means no more data. For example 13 items sets the
                                // end flag, while exactly 20 allows one more request.
                                endListFlag = true
                            }
                        }
                        else {

                            endListFlag = true
                        }
                    }
                    catch (e: JSONException) {

                        // Items parsed before the error stay in the list, endListFlag is left as
                        // it was, and the next scroll retries from the last parsed pushId.
                        e.printStackTrace()
                    }

                    reloadRecyclerView()

                    callApiFlag = false
                }
            }
        )
    }

    /**
     * RecyclerViewのリストビューを再描画する
     */
    private fun reloadRecyclerView() {

        // The adapter refresh is queued through mainHandlerPost rather than called directly from
        // the response callback.
        mainHandlerPost(Runnable {

            // リサイクラーを再描画
            adapter?.notifyDataSetChanged()
        })
    }

    /**
     * 速報
     */
    inner class SokuhouListRecyclerAdapter(
        context: Context?
    ): RecyclerView.Adapter<SokuhouListRecyclerAdapter.ViewHolder>() {

        // レイアウトインフレータを用意
        private val layoutInflater = LayoutInflater.from(context)

        /**
         * 各行のセルのビューホルダーを保持するクラス
         */
        inner class ViewHolder(
            itemBinding: RecyclerSokuhouListItemBinding
        ): RecyclerView.ViewHolder(itemBinding.root) {

            // The whole row layout is the click target.
            val layout: RelativeLayout = itemBinding.recyclerSokuhouListItemLayout
            val titleTextView: TextView = itemBinding.recyclerSokuhouListItemTitleTextView
            val infoTextView: TextView = itemBinding.recyclerSokuhouListItemInfoTextView
            val dateTextView: TextView = itemBinding.recyclerSokuhouListItemDateTextView
        }

        /**
         * セルのビューホルダーを生成する
         *
         * @params parent RecyclerView
         * @params viewType ビューの種類
         * @return ビューホルダーを返す
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(
                RecyclerSokuhouListItemBinding.inflate(layoutInflater, parent, false)
            )
        }

        /**
         * セルにデータをセットする
         *
         * @params viewHolder ビューホルダー
         * @params position セルの位置
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

            // セルに表示するデータを取得
            val data = sokuhouList[position]

            // データをセル内のビューに表示
            viewHolder.titleTextView.text = "【" + data.title + "】"
            viewHolder.infoTextView.text = data.text
            // Formats the date as month, day, hour and minute with Japanese unit markers.
            viewHolder.dateTextView.text = Utility.convertDateToString(data.date, "MM月dd日 HH時mm分")

            // The listener captures this row's data, so a tap opens the item bound at that moment.
            viewHolder.layout.setOnClickListener {

                // 多重タップ短時間タップではイベントをキャンセル
                if (app.checkTapEvent()) {

                    // 速報情報を渡して表示
                    dispSokuhouInfoView(data)
                }
            }
        }

        /**
         * 全セルアイテム数を返す
         */
        override fun getItemCount(): Int {
            // Reads the fragment's current list, so the count drops to 0 as soon as reload
            // replaces it.
            return sokuhouList.size
        }
    }
}
