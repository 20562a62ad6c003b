/*
 * A tab header that shows an icon glyph and a title chosen by tab type, and recolors both by
 * selection state. Its touch listener consults App.instance.checkTapEvent() on each press to
 * decide whether the gesture is consumed.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import jp.gartanix.viewer.App
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.R
import jp.gartanix.viewer.databinding.ViewListTabTitleBinding

class ListTabTitleView(context: Context?) : RelativeLayout(context) {

    private val binding: ViewListTabTitleBinding

    private var type: Int = 0
    private var tapStartFlag: Boolean = false

    init {
        binding = ViewListTabTitleBinding.inflate(LayoutInflater.from(context), this, true)

        setOnTouchListener(object : View.OnTouchListener {
            // On a press, a true result from checkTapEvent() makes the listener return false, so
            // the view's normal touch handling runs. A false result consumes this event and,
            // because the flag persists, every later event of the same gesture. performClick is
            // called on every press either way.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event. action) {
                    MotionEvent.ACTION_DOWN -> {
                        // App.instance must be set before any press, or the !! throws.
                        tapStartFlag = !App.instance!!.checkTapEvent()
                        v.performClick()
                    }
                }
                return tapStartFlag
            }
        })
    }

    /**
     * An unmatched type leaves both texts as they were; setFontAwesomeText is still applied to the
     * icon in every case.
     */
    fun setTabType(type: Int) {
        this.type = type
        when(type) {
            Const.LIST_TAB_TYPE_SHIMEN -> {
                binding.viewListTabIconTextView.setText(R.string.fontawesome_newspaper_o)
                binding.viewListTabTitleTextView.setText(this.context.getString(R.string.tab_shimen_list_title))
            }
            Const.LIST_TAB_TYPE_SOKUHOU -> {
                binding.viewListTabIconTextView.setText(R.string.fontawesome_bell_o)
                binding.viewListTabTitleTextView.setText(this.context.getString(R.string.tab_sokuhou_list_title))
            }
            Const.LIST_TAB_TYPE_CLIPPING -> {
                binding.viewListTabIconTextView.setText(R.string.fontawesome_peparclip)
                binding.viewListTabTitleTextView.setText(this.context.getString(R.string.tab_clipping_list_title))
            }
            Const.LIST_TAB_TYPE_MENU -> {
                binding.viewListTabIconTextView.setText(R.string.fontawesome_bars)
                binding.viewListTabTitleTextView.setText(this.context.getString(R.string.tab_menu_title))
            }
        }
        App.instance?.setFontAwesomeText(this.context, binding.viewListTabIconTextView)
    }

    /**
     * Selected tabs use enable_btn for both texts; unselected tabs use disable_btn.
     */
    override fun setSelected(flag: Boolean) {
        super.setSelected(flag)
        if (flag) {
            binding.viewListTabIconTextView.setTextColor(ContextCompat.getColor(context, R.color.enable_btn))
            binding.viewListTabTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.enable_btn))
        }
        else {
            binding.viewListTabIconTextView.setTextColor(ContextCompat.getColor(context, R.color.disable_btn))
            binding.viewListTabTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.disable_btn))
        }
    }
}
