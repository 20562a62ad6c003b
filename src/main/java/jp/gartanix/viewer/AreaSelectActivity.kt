/*
 * Shows a one-choice list of areas and saves the tapped one through shimenSetting.setAreaType,
 * then closes with RESULT_OK. onCreate copies the areas whose dispFlg is set into areaList, and
 * the adapter shows one row more than that list. Row 0 stands for no area, a null area type, and
 * row n shows areaList[n - 1]. The row matching shimenSetting.getAreaType() gets a check mark and
 * no click handler, while the other rows write their choice back and finish the activity.
 */
package jp.gartanix.viewer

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

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.AreaInfo
import jp.gartanix.viewer.databinding.ActivityAreaSelectBinding
import jp.gartanix.viewer.databinding.RecyclerAreaSelectItemBinding

/**
 * 地域選択
 */
class AreaSelectActivity : BaseActivity() {
    private lateinit var binding: ActivityAreaSelectBinding
    /**
     * Holds only the displayed areas, in getAreaList order; adapter positions are offset by one
     * into this list.
     */
    private var areaList = ArrayList<AreaInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAreaSelectBinding.inflate(layoutInflater)
        this.setContentView(binding.root)

        this.setToolBar(binding.areaSelectToolbar, getString(R.string.select_type_title), null)

        // Filtering here keeps positions fixed, so row n is always areaList[n - 1]; if no area has
        // dispFlg set, the list shows only the すべて row.
        shimenSetting.getAreaList().forEach {
            if (it.dispFlg) {
                areaList.add(it)
            }
        }

        binding.areaSelectRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter reads areaList on every bind, so it is attached only after the list has been
        // filled.
        val adapter = AreaSelectRecyclerAdapter(this)
        binding.areaSelectRecyclerView.adapter = adapter

    }

    /** リストアダプタ */
    private inner class AreaSelectRecyclerAdapter(context: Context) : RecyclerView.Adapter<AreaSelectRecyclerAdapter.ViewHolder>() {
        private val context: Context
        private val layoutInflater: LayoutInflater

        init {
            this.context = context
            this.layoutInflater = LayoutInflater.from(context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // parent is passed only for layout params; RecyclerView adds the row view itself, so
            // attachToParent is false.
            val itemBinding = RecyclerAreaSelectItemBinding.inflate(layoutInflater, parent, false)

            return ViewHolder(itemBinding)
        }

        /**
         * Example: with areaList [A, B] and B's areaId stored, position 2 maps to areaList[1] = B
         * and is checked, while rows 0 and 1 are not.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position == 0) {
                this.setDispInfo(holder, null, shimenSetting.getAreaType() == null, position)
            } else {
                areaList.get(position - 1).let {
                    var checkFlag = false
                    // With no stored type, no area row is checked; only row 0 is.
                    if (shimenSetting.getAreaType() != null) {
                        checkFlag = (shimenSetting.getAreaType() == it.areaId)
                    }
                    this.setDispInfo(holder, it.areaId, checkFlag, position)
                }
            }
        }

        /**
         * Sets text, check visibility, background and listener on every call, because recycled
         * holders would otherwise keep a previous row's settings.
         */
        private fun setDispInfo(holder: ViewHolder, areaType: String?, checkFlag: Boolean, position: Int) {
            if (areaType == null) {
                holder.titleTextView.text = "すべて"
            } else {
                holder.titleTextView.text = shimenSetting.getAreaName(areaType)
            }

            if (checkFlag) {
                holder.checkTextView.visibility = View.VISIBLE
                holder.layout.isClickable = false
                holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_cell_base))
                // The checked row is the current choice, so its listener is removed; a recycled
                // holder may still carry one from an unchecked row.
                holder.layout.setOnClickListener(null)
            } else {
                holder.checkTextView.visibility = View.INVISIBLE
                holder.layout.isClickable = true
                holder.layout.background = ResourcesCompat.getDrawable(resources, R.drawable.gray_btn_background, theme)
                holder.layout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // タップイベント処理
                        if (app.checkTapEvent()) {
                            // Uses the same offset as binding: row 0 clears the area type to null,
                            // and row n stores areaList[n - 1].areaId.
                            if (position == 0) {
                                shimenSetting.setAreaType(null)
                            } else {
                                shimenSetting.setAreaType(areaList.get(position - 1).areaId)
                            }

                            // The Intent carries no data; the caller only gets RESULT_OK and finds
                            // the new choice in shimenSetting.
                            val intent = Intent()
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                })
            }
        }

        override fun getItemCount(): Int {
            // The extra row is the leading すべて row, so an empty areaList still gives a count of 1.
            return areaList.size + 1
        }

        /** セルビューホルダ */
        inner class ViewHolder(itemBinding: RecyclerAreaSelectItemBinding) : RecyclerView.ViewHolder(itemBinding.getRoot()) {
            val layout: RelativeLayout
            val titleTextView: TextView
            val checkTextView: TextView

            /**
             * Views are looked up once per holder, and the check text view gets its icon font
             * here, so binding only toggles its visibility.
             */
            init {
                this.layout = itemBinding.recyclerAreaSelectItemLayout
                this.titleTextView = itemBinding.recyclerAreaSelectItemTextView
                this.checkTextView = itemBinding.recyclerAreaSelectItemCheckTextView

                // フォントアイコンの設定
                app.setFontAwesomeText(this@AreaSelectActivity, checkTextView)
            }
        }
    }
}
