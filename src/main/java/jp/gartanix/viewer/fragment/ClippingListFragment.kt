/*
 * Inflates the clipping list view and hands it work. A delete confirmation of type 1 removes a
 * clipping by id, and reloadClippingList refreshes the list.
 */
package jp.gartanix.viewer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.gartanix.viewer.base.BaseFragment
import jp.gartanix.viewer.databinding.FragmentClippingListBinding

class ClippingListFragment : BaseFragment() {
    private lateinit var binding: FragmentClippingListBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentClippingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * itemId is parsed with toInt, so an id that is not numeric throws NumberFormatException.
     */
    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)
        when (type) {
            // Delete confirmation dialog
            1 -> {
                binding.fragmentClippingListView.deleteClippingInfo(itemId.toInt())
            }
        }
    }

    /**
     * binding is set only in onCreateView. Calling this before the view exists throws
     * UninitializedPropertyAccessException.
     */
    fun reloadClippingList() {
        binding.fragmentClippingListView.reloadClippingList()
    }
}
