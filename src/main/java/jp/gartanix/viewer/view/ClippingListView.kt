/*
 * Shows the saved clippings held by ShimenSetting as a grid, newest first. The constructor picks
 * the column count by device type, derives the cell height from the cell width and attaches an
 * inner adapter. The adapter keeps no copy of the data and reads ShimenSetting's clipping list on
 * every getCount and getView call, so after the list changes, a caller must run reloadClippingList
 * or deleteClippingInfo to refresh the grid. A cell tap opens ClippingInfoActivity. The delete
 * button only raises a confirmation dialog with id 1 and the list index as text, and
 * deleteClippingInfo performs the actual removal by that index.
 */
package jp.gartanix.viewer.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import jp.gartanix.viewer.App
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.R
import jp.gartanix.viewer.ShimenSetting
import jp.gartanix.viewer.Utility
import jp.gartanix.viewer.ClippingInfoActivity
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.ClippingInfo
import jp.gartanix.viewer.databinding.GridClippingListItemBinding
import jp.gartanix.viewer.databinding.ViewClippingListBinding
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * 保存済みクリッピング情報用ListView
 */
class ClippingListView : RelativeLayout {

    //--------------------------------
    // プロパティ
    //--------------------------------
    private val binding: ViewClippingListBinding
    /**
     * Holds no data of its own; every count and cell comes straight from ShimenSetting.
     */
    private val adapter: ClippingListGridAdapter

    //--------------------------------
	// イニシャライザ
    //--------------------------------
    /**
     * コンストラクタ
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        //レイアウト初期化
        binding = ViewClippingListBinding.inflate(LayoutInflater.from(context), this, true)

        //GridViewのレイアウト設定
        if(Utility.isDeviceTablet(context!!)) {
            // Tablets get 3 columns and other devices get 2, with a 10dp gap converted to pixels.
            // The context must be a BaseActivity, or these casts throw.
            binding.viewclippingListGridView.setGridInfo(3, (context as BaseActivity).getDpPixcel(10))
        }
        else {
            binding.viewclippingListGridView.setGridInfo(2, (context as BaseActivity).getDpPixcel(10))
        }
        // Integer arithmetic keeps the 160:232 cell shape; for example, a 300px width gives 300 *
        // 232 / 160 = 435px.
        binding.viewclippingListGridView.cellHeight = binding.viewclippingListGridView.cellWidth * 232 / 160

        //ListAdapterの初期化
        adapter = ClippingListGridAdapter(context)
        binding.viewclippingListGridView.adapter = adapter
    }


	//--------------------------------
	// パブリックメソッド
    //--------------------------------
    /**
     * クリッピング一覧の再描画
     */
    fun reloadClippingList() {
        //ListAdapterの更新
        (binding.viewclippingListGridView.adapter as ClippingListGridAdapter).notifyDataSetChanged()
        // The newest clipping sits at position 0, so scrolling to the top shows it after a reload.
        binding.viewclippingListGridView.smoothScrollToPosition(0)
    }


	//--------------------------------
	// その他のメソッド
    //--------------------------------
    /**
     * クリッピング情報の削除処理
     * @param index 削除するクリッピング情報のインデックス
     */
    fun deleteClippingInfo(index: Int) {
        //クリッピング情報の削除
        if(ShimenSetting.getInstance().deleteClippingData(index)) {
            //クリッピング一覧の再描画
            (binding.viewclippingListGridView.adapter as ClippingListGridAdapter).notifyDataSetChanged()
        }
        else {
            //データベースエラーを通知
            (context as BaseActivity).showSystemErrorAlertView(0, "", "1")
        }
    }

	//--------------------------------
	// ネストクラス
    //--------------------------------
    /**
     * 保存済みクリッピング一覧用GridViewアダプタクラス
     */
    private inner class ClippingListGridAdapter(internal val context: Context) : BaseAdapter() {

        //--------------------------------
        // BaseAdapter
        //--------------------------------
        /**
         * 表示セル総数取得処理
         * @return 表示セル総数
         */
        override fun getCount(): Int {
            // Re-read on every call, so the grid size follows the current list once it is
            // notified.
            return ShimenSetting.getInstance().getClippingList().size
        }

        /**
         * アイテム取得処理
         * @return アイテム
         */
        override fun getItem(position: Int): Any? {
            // Null is returned because getView and the click handlers index the list themselves.
            return null
        }

        /**
         * アイテムID取得処理
         * @return アイテムID
         */
        override fun getItemId(position: Int): Long {
            // A constant id is returned because nothing here looks items up by id.
            return 0
        }

        /**
         * セル表示処理
         * @param position 表示位置
         * @param convertView 以前に使用されたビュー
         * @param parent 親ViewGroup
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled cell is reused together with the holder stored in its tag, which saves a
            // new inflation.
            var resultView: View? = convertView
            val holder: ViewHolder

            //行レイアウトの読み込み
            if(resultView == null) {
                // Inflating with the parent but without attaching lets the GridView add the view
                // itself while the parent's layout params still apply.
                val itemBinding: GridClippingListItemBinding = GridClippingListItemBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = ViewHolder(itemBinding)
                resultView = itemBinding.root
                resultView.tag = holder
            }
            else {
                holder = resultView.tag as ViewHolder
            }

            //表示セルのレイアウトを設定
            var layoutParams = holder.baseLayout.layoutParams
            (layoutParams as RelativeLayout.LayoutParams).height = binding.viewclippingListGridView.cellHeight
            // Margins come from the grid for each position, so cells in different columns can get
            // different outer padding.
            layoutParams.leftMargin = binding.viewclippingListGridView.getCellPadding(position).left
            layoutParams.rightMargin = binding.viewclippingListGridView.getCellPadding(position).right
            holder.baseLayout.layoutParams = layoutParams

            //セル内情報の表示
            val clippingInfo: ClippingInfo? = ShimenSetting.getInstance().getClippingList()[ShimenSetting.getInstance().getClippingList().size - 1 - position]
            // clippingInfo was taken in reverse order: with 5 clippings, position 0 reads index 4
            // and position 4 reads index 0.
            holder.titleTextView.text = clippingInfo!!.title
            // The pattern has literal Japanese text, so it renders as, for example, "2020年01月02日
            // 保存".
            holder.dateTextView.text = Utility.convertDateToString(clippingInfo.createDate, "yyyy年MM月dd日 保存")
            // Every clipping is expected to have a thumbnail path; only the file's presence
            // decides which view is shown.
            var file = File(clippingInfo.thumbDispPath!!)
            if(file.exists()) {
                holder.noneView.visibility = View.INVISIBLE
                holder.imageView.visibility = View.VISIBLE
                try {
                    val fis = FileInputStream(file)
                    // A file that cannot be decoded yields a null bitmap, which leaves the image
                    // view empty.
                    val bitmap: Bitmap? = BitmapFactory.decodeStream(fis)
                    fis.close()
                    holder.imageView.setImageBitmap(bitmap)
                }
                catch(e: FileNotFoundException) {
                    // If the file vanishes between the exists check and opening it, the stack
                    // trace is printed and the recycled cell keeps its previous bitmap.
                    e.printStackTrace()
                }
            }
            else {
                // The placeholder replaces the image when no thumbnail file exists.
                holder.noneView.visibility = View.VISIBLE
                holder.imageView.visibility = View.INVISIBLE
            }

            //セルタップイベント設定
            //（削除ボタン）
            holder.deleteBtnLayout.setOnClickListener(object : OnClickListener {
                // The listeners are reset on every getView so that each one captures the cell's
                // current position. The index is computed at tap time from the list size at that
                // moment.
                override fun onClick(view: View?) {
                    //タップイベントチェック
                    if(App.instance!!.checkTapEvent()) {
                        //ダイアログの表示（クリッピング削除確認）
                        val index = ShimenSetting.getInstance().getClippingList().size - 1 - position
                        (context as BaseActivity).showAlertDialog(1, index.toString(), context.getString(R.string.dialog_title_delete), context.getString(R.string.dialog_text_clipping_delete_conf), context.getString(R.string.dialog_btn_ok), context.getString(R.string.dialog_btn_cancel))
                    }
                }
            })
            //（セルタップ）
            holder.baseLayout.setOnClickListener(object : OnClickListener {
                // checkTapEvent gates the tap, and nothing happens when it returns false.
                override fun onClick(view: View?) {
                    //タップイベントチェック
                    if(App.instance!!.checkTapEvent()) {
                        //Activityの表示:ClippingInfoActivity
                        val intent = Intent(context, ClippingInfoActivity::class.java)
                        // CLEAR_TOP brings back an existing ClippingInfoActivity instead of
                        // stacking a second one.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // The hosting activity receives the result in onActivityResult under the
                        // request code Const.ACTIVITY_TYPE_CLIPPING_INFO.
                        intent.putExtra("clipping_info", ShimenSetting.getInstance().getClippingList()[ShimenSetting.getInstance().getClippingList().size - 1 - position])
                        (context as Activity).startActivityForResult(intent, Const.ACTIVITY_TYPE_CLIPPING_INFO)
                    }
                }
            })

            // resultView was either the recycled view or the one inflated above, so it is never
            // null here.
            return resultView!!
        }

        /**
         * 保存済みクリッピングリスト表示セル用ViewHolderクラス
         */
        inner class ViewHolder {

            //--------------------------------
            // プロパティ
            //--------------------------------
            val baseLayout: RelativeLayout
            /**
             * The holder keeps the cell's views so that recycled cells skip the binding lookups.
             */
            val titleTextView: TextView
            val dateTextView: TextView
            val noneView: View
            val imageView: ImageView
            val deleteBtnLayout: RelativeLayout

            //--------------------------------
            // コンストラクタ
            //--------------------------------
            constructor(itemBinding: GridClippingListItemBinding) {
                //レイアウトの取得
                baseLayout = itemBinding.gridClippingListItemLayout
                titleTextView = itemBinding.gridClippingListItemTitleTextView
                dateTextView = itemBinding.gridClippingListItemDateTextView
                noneView = itemBinding.gridClippingListItemNoneView
                imageView = itemBinding.gridClippingListItemImageView
                deleteBtnLayout = itemBinding.gridClippingListItemDeleteBtnLayout
            }
        }
    }
}
