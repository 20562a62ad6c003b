/*
 * A date search bar that shows the date from a SearchInfo and forwards taps to onDateClickListener
 * only while search is enabled. The enabled flag also switches the frame background and the button
 * colors.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import jp.gartanix.viewer.R
import jp.gartanix.viewer.data.SearchInfo
import jp.gartanix.viewer.databinding.ViewSearchBinding

class SearchView(context: Context?, attr: AttributeSet?) : RelativeLayout(context, attr) {

    private val binding: ViewSearchBinding

    var onDateClickListener: View.OnClickListener? = null

    /**
     * The property initializer assigns the field without running this setter, so init assigns it
     * again once binding exists, to apply the enabled look.
     */
    var isSearchEnabled = true
        set(enabled) {
            field = enabled

            if (enabled) {
                binding.viewSearchBackgroundLayout.setBackgroundResource(R.drawable.search_frame_background)
                binding.viewSearchDateEditBtnTextView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.search_btn_border))
            } else {
                binding.viewSearchBackgroundLayout.setBackgroundResource(R.drawable.search_frame_disabled_background)
                binding.viewSearchDateEditBtnTextView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.search_btn_disabled_border))
            }
        }

    init {
        binding = ViewSearchBinding.inflate(LayoutInflater.from(context), this, true)
        isSearchEnabled = true

        // Taps are ignored while search is disabled, and also when no listener is set.
        binding.viewSearchBaseLayout.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (isSearchEnabled) {
                    onDateClickListener?.onClick(v)
                }
            }
        })
    }

    /**
     * A null searchInfo clears the date text.
     */
    fun setSearchInfo(searchInfo: SearchInfo?) {
        binding.viewSearchDateTextView.setText(searchInfo?.getDispDate())
    }
}
