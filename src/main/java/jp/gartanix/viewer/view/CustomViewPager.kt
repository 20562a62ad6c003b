package jp.gartanix.viewer.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of ListActivity's tabs; it behaves as a plain ViewPager.
 */
class CustomViewPager(context: Context, attr: AttributeSet?) : ViewPager(context, attr)
