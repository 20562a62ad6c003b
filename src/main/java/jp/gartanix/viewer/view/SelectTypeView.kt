/*
 * A tappable box showing a type label; taps on its base layout are forwarded to
 * onTypeClickListener.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import jp.gartanix.viewer.databinding.ViewSelectTypeBinding

class SelectTypeView(context: Context?, attr: AttributeSet?) : RelativeLayout(context, attr) {

    private val binding: ViewSelectTypeBinding

    /**
     * Null until assigned, so taps before then do nothing.
     */
    internal var onTypeClickListener: View.OnClickListener? = null

    init {
        binding = ViewSelectTypeBinding.inflate(LayoutInflater.from(context), this, true)
        binding.viewSelectTypeBaseLayout.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                onTypeClickListener?.onClick(v)
            }
        })
    }

    fun setTypeText(text: String) {
        binding.viewSelectTypeAreaTextView.setText(text)
    }
}
