/*
 * Hosts the clipping list view under a toolbar, marks the screen with the clipping-list view
 * number, and deletes a clipping when a dialog of type 1 is confirmed.
 */
package jp.gartanix.viewer

import android.os.Bundle

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.databinding.ActivityClippingListBinding

/**
 * クリッピング一覧
 */
class ClippingListActivity : BaseActivity() {
    private lateinit var binding: ActivityClippingListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewNum = Const.SHIMEN_VIEW_NUM_CLIPPING_LIST
        binding = ActivityClippingListBinding.inflate(layoutInflater)
        this.setContentView(binding.root)

        this.setToolBar(binding.clippingListToolbar, "クリッピング一覧", null)
    }

    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)

        // itemId holds the clipping id as text; toInt() throws NumberFormatException if it is not
        // a whole number.
        if (type == 1) {
            binding.activityClippingListView.deleteClippingInfo(itemId.toInt())
        }
    }

}
