/*
 * Shows the dates carried in a SearchInfo extra as a list headed by an "all" row and returns the
 * tapped choice to the caller. Adapter position 0 stands for no date and position n for
 * dateList[n-1]. The row matching selectDate is drawn checked and ignores taps. Tapping any other
 * row finishes with RESULT_OK, adding a "search_date" extra only for a date row. The adapter reads
 * the activity's searchInfo, so that field must be set before the adapter is attached.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.SearchInfo
import jp.gartanix.viewer.databinding.ActivitySearchListBinding
import jp.gartanix.viewer.databinding.RecyclerSearchListItemBinding

/**
 * 日付順選択画面クラス
 */
class SearchListActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchListBinding      // バインディング
    /**
     * Set in onCreate; the adapter dereferences it with !! on every bind and count.
     */
    private var searchInfo: SearchInfo? = null                   // 日付順リスト
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySearchListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 日付順リスト取得
        searchInfo = intent.getSerializableExtra("search_info") as SearchInfo
        if (searchInfo == null) {
            // データが取得できないので終了
            finish()
            // finish() only schedules the close, so the return is needed to skip the toolbar and
            // adapter setup.
            return
        }

        // ツールバー設定
        setToolBar(binding.searchListToolbar, "日付選択", null)

        // リサイクルビュー設定
        binding.searchListRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is attached only after searchInfo is set, because getItemCount reads it as
        // soon as the list lays out.
        binding.searchListRecyclerView.adapter = SearchListRecyclerAdapter(this)
    }

    /**
     * リサイクルビューアダプタクラス
     */
    inner class SearchListRecyclerAdapter(private val context: Context) : RecyclerView.Adapter<SearchListRecyclerAdapter.ViewHolder>() {

        private val layoutInflater = LayoutInflater.from(context)  // レイアウトインフレーター

        /**
         * リサイクルビューホルダクラス
         */
        inner class ViewHolder(itemBinding: RecyclerSearchListItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

            val layout: RelativeLayout = itemBinding.recyclerSearchListItemLayout          // レイアウト
            val titleTextView: TextView = itemBinding.recyclerSearchListItemTextView        // タイトル
            val checkTextView: TextView = itemBinding.recyclerSearchListItemCheckTextView  // チェック

            // Runs once per holder, so the icon font is applied when a row view is created, not on
            // every rebind.
            init {
                // アイコンフォントを設定
                app.setFontAwesomeText(this@SearchListActivity, checkTextView)
            }
        }

        // region : リサイクルビューアダプタのオーバーライド関数
        /**
         * ビューホルダ作成
         * @param parent ビューグループ
         * @param viewType ビュータイプ
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // レイアウトインフレータ取得
            val binding = RecyclerSearchListItemBinding.inflate(layoutInflater, parent, false)
            return ViewHolder(binding)
        }

        /**
         * ビューホルダ設定
         * @param holder ビューホルダ
         * @param position リストの位置
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Shifts by one for the leading "all" row. Position 0 gives null, and position 3 gives
            // dateList[2].
            val date = if (position > 0) searchInfo!!.dateList[position - 1] else null
            // For the "all" row the date is null, so whether that row shows as checked rests on
            // how checkSameDate treats a null date against selectDate.
            val result = Utility.checkSameDate(searchInfo!!.selectDate, date)        // 選択されているかチェック
            setDispInfo(holder, date, result, position)                              // 表示情報設定
        }

        /**
         * 表示情報設定
         * @param holder ビューホルダ
         * @param date 日付順(null:すべて)
         * @param isChecked 処理対象判定(true:処理対象, false:処理対象外)
         * @param position リストの位置
         */
        private fun setDispInfo(holder: ViewHolder, date: Date?, isChecked: Boolean, position: Int) {
            // タイトルをする
            if (date == null) {
                holder.titleTextView.text = "すべて"
            } else {
                holder.titleTextView.text = Utility.convertDateToString(date, "yyyy年MM月dd日")
            }

            // Holders are recycled, so each branch sets visibility, clickability, background and
            // listener. Otherwise a reused row would keep the state of the row it last showed.
            if (isChecked) {
                // 選択されている
                holder.checkTextView.visibility = View.VISIBLE                      // チェック表示
                holder.layout.isClickable = false                                   // 無効
                holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_cell_base)) // 背景色変更
                // The checked row drops any listener left from earlier use, so tapping the current
                // choice does nothing.
                holder.layout.setOnClickListener(null)                              // クリックリスナ解除

            } else {
                // 選択されていない
                holder.checkTextView.visibility = View.INVISIBLE                    // チェック非表示
                holder.layout.isClickable = true                                    // クリック可
                // 背景をドローアブルに変更
                holder.layout.background = ResourcesCompat.getDrawable(resources, R.drawable.gray_btn_background, theme)
                // クリックリスナ設定
                holder.layout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // タップイベントチェック
                        if (app.checkTapEvent()) {
                            // 選択データを戻るを設定
                            val intent = Intent()
                            // The position is captured from this bind. For the "all" row the
                            // intent carries no "search_date", and the caller receives RESULT_OK
                            // with no date.
                            if (position > 0) {
                                intent.putExtra("search_date", searchInfo!!.dateList[position - 1])
                            }

                            // The result is set before finish() so that it reaches the calling
                            // activity.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                })
            }
        }

        /**
         * アイテム数取得
         */
        override fun getItemCount(): Int {
            // 「すべて」の分を追加
            return searchInfo!!.dateList.size + 1
        }
    }
}
