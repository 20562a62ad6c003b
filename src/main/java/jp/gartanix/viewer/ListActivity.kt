/*
 * Runs a four-page list screen with a swipeable ViewPager under a tab strip, where each page is a
 * list fragment and the tab type in App.dispListTabType maps to a pager position through
 * getPosition and getType. onCreate sets up the toolbar and the refresh button, restores the
 * starting tab and then calls setListView. setListView wires the adapter, the page-change listener
 * and the custom tab title views. currFragment tracks the fragment of the visible page, and
 * refresh taps, dialog callbacks and activity results are forwarded to it by casting according to
 * the current tab type. The tab being shown is saved in the instance state, so a recreated screen
 * reopens on the same tab.
 */
package jp.gartanix.viewer

import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.base.BaseFragment
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.databinding.ActivityListBinding
import jp.gartanix.viewer.fragment.ClippingListFragment
import jp.gartanix.viewer.fragment.MenuFragment
import jp.gartanix.viewer.fragment.ShimenListFragment
import jp.gartanix.viewer.fragment.SokuhouListFragment
import jp.gartanix.viewer.view.ListTabTitleView

class ListActivity : BaseActivity() {

    private lateinit var binding: ActivityListBinding

    private var currFragment: BaseFragment? = null

    private var pagerAdapter: ListStatePagerAdapter? = null

    /**
     * Set to true in onCreate when userSetting.pushInfo is non-null; other code reads or clears it
     * through the getter and setter.
     */
    private var launchPushFlag = false

    fun getLaunchPushFlag(): Boolean {
        return launchPushFlag
    }

    fun setLaunchPushFlag(flag: Boolean) {
        launchPushFlag = flag
    }

    /**
     * Set to true by setListView once the pager has been built.
     */
    var setListFlag = false

    /**
     * Tab type shown first; it defaults to the shimen tab and is replaced by the saved value when
     * the activity is recreated.
     */
    private var dispStartTab = Const.LIST_TAB_TYPE_SHIMEN

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.listToolbar.title = ""
        setSupportActionBar(binding.listToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(true)

        app.setFontAwesomeText(this, binding.listRefreshBtnTextView)
        binding.listRefreshBtnLayout.setOnClickListener {
            // A refresh is forwarded only when checkTapEvent passes and the shimen tab is current;
            // setRefreshBtn also hides the button on the other tabs.
            if (app.checkTapEvent()) {
                currFragment?.let {
                    if (App.dispListTabType == Const.LIST_TAB_TYPE_SHIMEN) {
                        (currFragment as ShimenListFragment).tapRefreshBtn()
                    }
                }
            }
        }
        if (userSetting.pushInfo != null) {
            launchPushFlag = true
        }
        // The key must match the one written in onSaveInstanceState, and it is read before
        // setListView so the pager opens on the restored tab.
        if (savedInstanceState != null) {
            dispStartTab = savedInstanceState.getInt("dispStartTab", Const.LIST_TAB_TYPE_SHIMEN)
        }
        setListView()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while currFragment is still null, which is the case before the pager has set a
        // primary item.
        if (currFragment != null) {
            currFragment!!.onListFragmentResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the tab currently shown rather than dispStartTab, so a tab reached by swiping
        // after launch is the one restored.
        outState.putInt("dispStartTab", App.dispListTabType)
    }

    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)
        // Dialog results go to the current tab's fragment, and each cast relies on currFragment
        // matching App.dispListTabType.
        when (App.dispListTabType) {
            Const.LIST_TAB_TYPE_SHIMEN -> (currFragment as ShimenListFragment).onClickPositive(type, itemId)
            Const.LIST_TAB_TYPE_SOKUHOU -> (currFragment as SokuhouListFragment).onClickPositive(type, itemId)
            Const.LIST_TAB_TYPE_CLIPPING -> (currFragment as ClippingListFragment).onClickPositive(type, itemId)
            Const.LIST_TAB_TYPE_MENU -> (currFragment as MenuFragment).onClickPositive(type, itemId)
        }
    }

    override fun onClickNegative(type: Int, itemId: String) {
        super.onClickNegative(type, itemId)
        when (App.dispListTabType) {
            Const.LIST_TAB_TYPE_SHIMEN -> (currFragment as ShimenListFragment).onClickNegative(type, itemId)
            Const.LIST_TAB_TYPE_SOKUHOU -> (currFragment as SokuhouListFragment).onClickNegative(type, itemId)
            Const.LIST_TAB_TYPE_CLIPPING -> (currFragment as ClippingListFragment).onClickNegative(type, itemId)
            Const.LIST_TAB_TYPE_MENU -> (currFragment as MenuFragment).onClickNegative(type, itemId)
        }
    }

    /**
     * Picks the inherited viewNum for the current tab, with the menu tab using
     * SHIMEN_VIEW_NUM_NONE; a tab type outside the four leaves viewNum unchanged.
     */
    private fun setViewNum() {
        when (App.dispListTabType) {
            Const.LIST_TAB_TYPE_SHIMEN -> {
                viewNum = Const.SHIMEN_VIEW_NUM_SHIMEN_LIST
            }
            Const.LIST_TAB_TYPE_SOKUHOU -> {
                viewNum = Const.SHIMEN_VIEW_NUM_SOKUHOU_LIST
            }
            Const.LIST_TAB_TYPE_CLIPPING -> {
                viewNum = Const.SHIMEN_VIEW_NUM_CLIPPING_LIST
            }
            Const.LIST_TAB_TYPE_MENU -> {
                viewNum = Const.SHIMEN_VIEW_NUM_NONE
            }
        }
    }

    private fun setRefreshBtn() {
        if (App.dispListTabType == Const.LIST_TAB_TYPE_SHIMEN) {
            binding.listRefreshBtnLayout.visibility = View.VISIBLE
        } else {
            binding.listRefreshBtnLayout.visibility = View.GONE
        }
    }

    private fun setListView() {
        // The tab type is set first because setViewNum, setRefreshBtn and getPosition all read
        // App.dispListTabType.
        App.dispListTabType = dispStartTab

        setListFlag = true

        setViewNum()

        setRefreshBtn()

        val position = getPosition(App.dispListTabType)
        pagerAdapter = ListStatePagerAdapter(supportFragmentManager)
        binding.listViewpager.adapter = pagerAdapter
        // The listener is added after this jump, so the initial selection does not run
        // onPageSelected.
        binding.listViewpager.setCurrentItem(position, false)

        binding.listViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Each page change updates the tab type, viewNum and refresh-button visibility
                // before the new page's fragment is notified.
                App.dispListTabType = getType(position)
                setViewNum()
                setRefreshBtn()
                // A finger swipe selects the page before the pager sets its primary item, so the
                // selected page's fragment is taken from the adapter here.
                currFragment = pagerAdapter?.instantiateItem(binding.listViewpager, position) as BaseFragment?

                if (currFragment != null) {
                    currFragment!!.onListFragmentResume()
                    // The clipping and sokuhou lists reload every time their page is selected,
                    // while the other pages only get onListFragmentResume.
                    when (App.dispListTabType) {
                        Const.LIST_TAB_TYPE_CLIPPING -> (currFragment as ClippingListFragment).reloadClippingList()
                        Const.LIST_TAB_TYPE_SOKUHOU -> (currFragment as SokuhouListFragment).reloadSokuhouList()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        binding.listTabLayout.tabMode = TabLayout.MODE_FIXED
        // setupWithViewPager creates one tab per adapter page with the adapter's empty titles, and
        // the loop below replaces each tab with a custom view.
        binding.listTabLayout.setupWithViewPager(binding.listViewpager)

        val displayWidth: Int
        // On API 30 and above the width comes from the current window metrics; older versions use
        // the default display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            displayWidth = bounds.width()
        } else {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            displayWidth = size.x
        }
        // Each of the four tabs takes a quarter of the window width
        val titleWidth = displayWidth / 4

        // On a 1080 px wide window each title view is 270 px wide. Only the starting tab's view is
        // marked selected here.
        for (i in 0..3) {
            val tab = binding.listTabLayout.getTabAt(i)
            val titleView = ListTabTitleView(this)
            titleView.setTabType(getType(i))
            titleView.isSelected = i == position
            val params = ViewGroup.LayoutParams(titleWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            titleView.layoutParams = params
            tab?.customView = titleView
        }
    }

    override fun dispShimenActivity(shimenInfo: ShimenInfo) {
        // Changing the page notifies the listener, which points currFragment at the shimen
        // fragment before the cast below.
        val position = getPosition(Const.LIST_TAB_TYPE_SHIMEN)
        binding.listViewpager.setCurrentItem(position)
        (currFragment as ShimenListFragment).dispShimenActivity(shimenInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results flagged with check_base_flag stop here, after the base class has already
        // received them.
        if (data != null && data.getBooleanExtra("check_base_flag", false)) {
            return
        }
        // The sokuhou list reloads only after returning from the webview or sokuhou text screen,
        // only while App.sokuhouListUpdateFlag is set, and only while the sokuhou tab is shown.
        if ((requestCode == Const.ACTIVITY_TYPE_WEBVIEW || requestCode == Const.ACTIVITY_TYPE_SOKUHOU_TEXT)
                && App.sokuhouListUpdateFlag && App.dispListTabType == Const.LIST_TAB_TYPE_SOKUHOU) {
            (currFragment as SokuhouListFragment).reloadSokuhouList()
        }
    }

    /**
     * Inverse of getType, so the page order lives in these two mappings; an unknown type maps to
     * page 0.
     */
    private fun getPosition(type: Int): Int {
        var position = 0
        when (type) {
            Const.LIST_TAB_TYPE_SHIMEN -> position = 0
            Const.LIST_TAB_TYPE_SOKUHOU -> position = 1
            Const.LIST_TAB_TYPE_CLIPPING -> position = 2
            Const.LIST_TAB_TYPE_MENU -> position = 3
        }
        return position
    }

    /**
     * Positions outside 0..3 fall back to the shimen type; the adapter and the tab setup both
     * build pages from this mapping.
     */
    fun getType(position: Int): Int {
        var type = Const.LIST_TAB_TYPE_SHIMEN
        when (position) {
            0 -> type = Const.LIST_TAB_TYPE_SHIMEN
            1 -> type = Const.LIST_TAB_TYPE_SOKUHOU
            2 -> type = Const.LIST_TAB_TYPE_CLIPPING
            3 -> type = Const.LIST_TAB_TYPE_MENU
        }
        return type
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page's fragment is resumed.
     * Created fragments stay registered with the fragment manager, so instantiateItem returns the
     * existing instance for a position, which onPageSelected relies on.
     */
    private inner class ListStatePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return 4
        }

        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            when (getType(position)) {
                Const.LIST_TAB_TYPE_SHIMEN -> fragment = ShimenListFragment()
                Const.LIST_TAB_TYPE_SOKUHOU -> fragment = SokuhouListFragment()
                Const.LIST_TAB_TYPE_CLIPPING -> fragment = ClippingListFragment()
                Const.LIST_TAB_TYPE_MENU -> fragment = MenuFragment()
            }
            // getType returns one of the four handled types for every position, so fragment is set
            // before this line.
            return fragment!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Tab text comes from ListTabTitleView, so the pager titles are left empty.
            return ""
        }

        /**
         * currFragment is assigned here and when a page is selected, so it stays null until the
         * pager first sets a primary page. The casts elsewhere assume it is the fragment for
         * App.dispListTabType.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            // currFragment is reassigned only when the primary page actually changes.
            if (currFragment !== obj) {
                currFragment = obj as BaseFragment
            }
            super.setPrimaryItem(container, position, obj)
        }
    }
}
