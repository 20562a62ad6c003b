/*
 * Holds the root RelativeLayout of the grid_clipping_list_item layout and eight child views looked
 * up by id: two plain Views, two TextViews, three RelativeLayouts and an ImageView. The inflate
 * overloads build the tree and pass its root to bind, which resolves the children in declared
 * order and either returns a holder with every child set or throws naming the first missing one.
 * bind can be reused on any view whose subtree carries the same ids.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class GridClippingListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View gridClippingListItemBottomSpaceView;

  @NonNull
  public final TextView gridClippingListItemDateTextView;

  @NonNull
  public final RelativeLayout gridClippingListItemDeleteBtnLayout;

  @NonNull
  public final RelativeLayout gridClippingListItemImageLayout;

  @NonNull
  public final ImageView gridClippingListItemImageView;

  @NonNull
  public final RelativeLayout gridClippingListItemLayout;

  /**
   * Also a plain View; as with the bottom space view, any view class with this id satisfies the
   * lookup.
   */
  @NonNull
  public final View gridClippingListItemNoneView;

  @NonNull
  public final TextView gridClippingListItemTitleTextView;

  /**
   * Parameters follow the same order as the lookups in bind, and the call at the end of bind
   * passes them in that order; reordering one without the other would silently swap same-typed
   * fields such as the three RelativeLayouts.
   */
  private GridClippingListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View gridClippingListItemBottomSpaceView,
      @NonNull TextView gridClippingListItemDateTextView,
      @NonNull RelativeLayout gridClippingListItemDeleteBtnLayout,
      @NonNull RelativeLayout gridClippingListItemImageLayout,
      @NonNull ImageView gridClippingListItemImageView,
      @NonNull RelativeLayout gridClippingListItemLayout,
      @NonNull View gridClippingListItemNoneView,
      @NonNull TextView gridClippingListItemTitleTextView) {
    this.rootView = rootView;
    this.gridClippingListItemBottomSpaceView = gridClippingListItemBottomSpaceView;
    this.gridClippingListItemDateTextView = gridClippingListItemDateTextView;
    this.gridClippingListItemDeleteBtnLayout = gridClippingListItemDeleteBtnLayout;
    this.gridClippingListItemImageLayout = gridClippingListItemImageLayout;
    this.gridClippingListItemImageView = gridClippingListItemImageView;
    this.gridClippingListItemLayout = gridClippingListItemLayout;
    this.gridClippingListItemNoneView = gridClippingListItemNoneView;
    this.gridClippingListItemTitleTextView = gridClippingListItemTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridClippingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridClippingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, comes back for bind; a non-null
    // parent still provides layout params, and addView below attaches it when requested, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.grid_clipping_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridClippingListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The break always follows the assignment of id, which makes id definitely assigned at the
    // throw; a pass where every lookup succeeds reaches the return and never the throw.
    missingId: {
      View gridClippingListItemBottomSpaceView = rootView.findViewById(R.id.gridClippingListItemBottomSpaceView);
      if (gridClippingListItemBottomSpaceView == null) {
        id = R.id.gridClippingListItemBottomSpaceView;
        break missingId;
      }

      TextView gridClippingListItemDateTextView = rootView.findViewById(R.id.gridClippingListItemDateTextView);
      if (gridClippingListItemDateTextView == null) {
        id = R.id.gridClippingListItemDateTextView;
        break missingId;
      }

      RelativeLayout gridClippingListItemDeleteBtnLayout = rootView.findViewById(R.id.gridClippingListItemDeleteBtnLayout);
      if (gridClippingListItemDeleteBtnLayout == null) {
        id = R.id.gridClippingListItemDeleteBtnLayout;
        break missingId;
      }

      RelativeLayout gridClippingListItemImageLayout = rootView.findViewById(R.id.gridClippingListItemImageLayout);
      if (gridClippingListItemImageLayout == null) {
        id = R.id.gridClippingListItemImageLayout;
        break missingId;
      }

      ImageView gridClippingListItemImageView = rootView.findViewById(R.id.gridClippingListItemImageView);
      if (gridClippingListItemImageView == null) {
        id = R.id.gridClippingListItemImageView;
        break missingId;
      }

      RelativeLayout gridClippingListItemLayout = rootView.findViewById(R.id.gridClippingListItemLayout);
      if (gridClippingListItemLayout == null) {
        id = R.id.gridClippingListItemLayout;
        break missingId;
      }

      View gridClippingListItemNoneView = rootView.findViewById(R.id.gridClippingListItemNoneView);
      if (gridClippingListItemNoneView == null) {
        id = R.id.gridClippingListItemNoneView;
        break missingId;
      }

      // Last check; if only the title text view is missing, all seven earlier lookups succeed and
      // the message names gridClippingListItemTitleTextView.
      TextView gridClippingListItemTitleTextView = rootView.findViewById(R.id.gridClippingListItemTitleTextView);
      if (gridClippingListItemTitleTextView == null) {
        id = R.id.gridClippingListItemTitleTextView;
        break missingId;
      }

      return new GridClippingListItemBinding((RelativeLayout) rootView,
          gridClippingListItemBottomSpaceView, gridClippingListItemDateTextView,
          gridClippingListItemDeleteBtnLayout, gridClippingListItemImageLayout,
          gridClippingListItemImageView, gridClippingListItemLayout, gridClippingListItemNoneView,
          gridClippingListItemTitleTextView);
    }
    // Reached only by a break, with id holding the first missing view's id, converted to its
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}
