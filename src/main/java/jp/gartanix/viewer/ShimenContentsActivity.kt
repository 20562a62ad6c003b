/*
 * Shows one grid cell per page of the ShimenInfo passed in the Intent under "shimen_info" and
 * returns the tapped page to the caller as "jump_page" with RESULT_OK. While the activity is alive
 * it is registered in App.shimenContentsActivity, so other threads can call dispCellThumbImage
 * when a thumbnail becomes available. Each cell view carries its ViewHolder as its tag, and the
 * holder records the page it currently shows. That record is how a page number is matched to an
 * on-screen cell. Every thumbnail update goes through setThumbImage on mainHandler, which shows
 * either the image or a progress bar.
 */
package jp.gartanix.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.databinding.ActivityShimenContentsBinding
import jp.gartanix.viewer.databinding.GridShimenContentsItemBinding

/**
 * 紙面コンテンツ表示Activity
 */
class ShimenContentsActivity : BaseActivity() {

    private lateinit var binding: ActivityShimenContentsBinding

    /** 紙面情報  */
    private var shimenInfo: ShimenInfo? = null

    /** 紙面コンテンツグリッドadapter  */
    private var adapter: ShimenContentsGridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShimenContentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before the ShimenInfo check, so a finishing activity stays registered until
        // onDestroy clears it.
        App.shimenContentsActivity = this

        // 紙面情報取得(Intent経由)
        shimenInfo = intent.getSerializableExtra("shimen_info") as ShimenInfo?
        if (shimenInfo == null) {
            // Returning here skips the toolbar and adapter setup, so the adapter's shimenInfo!!
            // uses are reached only when it is non-null.
            finish()
            return
        }

        // ActionBar
        val bar = binding.shimenContentsToolbar
        setToolBar(bar, shimenInfo!!.title, null)

        // グリッドの設定
        binding.shimenContentsGridView.setGridInfo(4, getDpPixcel(10))
        val cellwidth = binding.shimenContentsGridView.cellWidth
        // The multiplication runs before the integer division to keep precision: a width of 100
        // gives 12500 / 80 = 156, and 160 gives 250.
        binding.shimenContentsGridView.cellHeight = cellwidth * 125 / 80 // 高さは横幅の125/80

        // 紙面コンテンツグリッドadapter初期化
        adapter = ShimenContentsGridAdapter(this)
        binding.shimenContentsGridView.setAdapter(adapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        App.shimenContentsActivity = null
    }


    /**
     * スレッドから呼び出されるサムネイル画像表示
     * @param page ページ番号
     */
    fun dispCellThumbImage(page: Int) {
        // The lookup runs on the calling thread, but the view update is posted to the main thread.
        // A page with no visible cell is skipped; its image is set when getView binds it.
        val holder = getDispShimenContentsCell(page)
        if (holder != null) {
            mainHandler?.post { adapter?.setThumbImage(holder, page) }
        }
    }

    /**
     * 表示中のグリッドセルを取得
     * @param page ページ番号
     * @return グリッドセル(ViewHolder)
     */
    private fun getDispShimenContentsCell(page: Int): ShimenContentsGridAdapter.ViewHolder? {
        var holder: ShimenContentsGridAdapter.ViewHolder? = null
        val tmpgrid = binding.shimenContentsGridView
        val childsize = tmpgrid.childCount
        for (i in 0 until childsize) {
            try {
                val cell = binding.shimenContentsGridView.getChildAt(i)
                // A null or non-ViewHolder tag makes this cast throw. The catch then stops the
                // scan and returns null unless a match was already found.
                val tmpholder = cell.tag as ShimenContentsGridAdapter.ViewHolder
                if (tmpholder.page == page) {
                    holder = tmpholder
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }
        return holder
    }


    /**
     * 紙面コンテンツグリッドAdapter
     */
    inner class ShimenContentsGridAdapter
    /**
     * コンストラクタ
     */
    (
        /** コンテキスト  */
        private val context: Context
    ) : BaseAdapter() {
        override fun getCount(): Int {
            // One cell per page: positions 0 to totalPage - 1 map to pages 1 to totalPage.
            return shimenInfo!!.totalPage
        }

        override fun getItem(position: Int): Any? {
            // Cells are built from the position alone, so no item object or stable id is provided.
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                val cellBinding = GridShimenContentsItemBinding.inflate(layoutInflater, parent, false)
                convertView = cellBinding.root
                holder = ViewHolder(cellBinding)
                convertView.setTag(holder)
            } else {
                // A recycled view keeps the holder it was given when first inflated, so its fields
                // are overwritten below for the new position.
                holder = convertView.getTag() as ViewHolder
            }

            // サイズをリサイズ
            var lparams = holder.layout.layoutParams as RelativeLayout.LayoutParams
            lparams.height = binding.shimenContentsGridView.cellHeight
            val cellPadding = binding.shimenContentsGridView.getCellPadding(position)
            lparams.leftMargin = cellPadding.left
            lparams.rightMargin = cellPadding.right
            // The params are assigned back so the changed height and margins are applied to the
            // view.
            holder.layout.layoutParams = lparams

            // ページ番号表示
            val page = position + 1
            // The page is updated on every bind so that dispCellThumbImage matches a recycled cell
            // to the page it now shows.
            holder.page = page
            holder.textView.text = shimenInfo!!.getPageName(page)

            // 画像表示
            val objthread = Thread {
                // The thread only posts back, so the image lookup and view changes run on the main
                // thread. Nothing happens if mainHandler is null.
                mainHandler?.post { setThumbImage(holder, page) }
            }
            objthread.start()


            // セルタッチ時のリスナ(紙面コンテンツ選択時)
            holder.layout.setOnClickListener {
                // 二重タップチェック
                if (app.checkTapEvent()) {
                    // 選択ページを結果として返して終了
                    val intent = Intent()
                    intent.putExtra("jump_page", page)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            return convertView
        }

        /**
         * サムネイル画像表示
         */
        internal fun setThumbImage(holder: ViewHolder, page: Int) {
            val img = shimenSetting.getShimenThumbImg(shimenInfo!!, page)
            // A null image leaves the progress bar showing. A later dispCellThumbImage call for
            // the same page repeats this check.
            if (img != null) {
                // 読み込み完了
                holder.progressBar.visibility = View.GONE
                holder.imageView.setImageBitmap(img)
                holder.imageView.visibility = View.VISIBLE
            } else {
                // 読み込み中
                holder.progressBar.visibility = View.VISIBLE
                holder.imageView.visibility = View.GONE
            }
        }

        /**
         * ViewHolder
         */
        internal inner class ViewHolder(itemBinding: GridShimenContentsItemBinding) {
            /** ページ番号  */
            var page: Int = 0

            /** レイアウト  */
            val layout: RelativeLayout

            /** 進捗バー  */
            val progressBar: ProgressBar

            /** 画像  */
            val imageView: ImageView

            /** タイトル  */
            val textView: TextView

            /**
             * The views are bound once per inflated cell. Only page changes afterwards.
             */
            init {
                this.layout = itemBinding.gridShimenContentsItemLayout
                this.progressBar = itemBinding.gridShimenContentsItemProgressBar
                this.imageView = itemBinding.gridShimenContentsItemImageView
                this.textView = itemBinding.gridShimenContentsItemTitleTextView
            }
        }
    }
}
