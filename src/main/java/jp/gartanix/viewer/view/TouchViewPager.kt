/*
 * A ViewPager that reports each event reaching onInterceptTouchEvent to onTouchViewPagerListener
 * before ViewPager's own handling.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import java.util.EventListener

class TouchViewPager(context: Context, attr: AttributeSet?) : ViewPager(context, attr) {

    var onTouchViewPagerListener: OnTouchViewPagerListener? = null

    interface OnTouchViewPagerListener : EventListener {
        fun onTouchViewPager(event: MotionEvent)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // タッチイベントを通知
        onTouchViewPagerListener?.onTouchViewPager(ev)

        // The listener only observes; whether to intercept is still decided by ViewPager.
        return super.onInterceptTouchEvent(ev)
    }
}
