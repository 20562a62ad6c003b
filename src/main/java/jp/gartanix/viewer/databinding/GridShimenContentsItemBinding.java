/*
 * Holds the root RelativeLayout of the grid_shimen_contents_item layout and six child views looked
 * up by id, among them an ImageView, a ProgressBar and a TextView. The inflate overloads inflate
 * the layout and pass its root to bind; bind resolves the children in declared order, throwing for
 * the first missing id, and otherwise returns a holder whose fields are all set.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class GridShimenContentsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A plain View type, so any view class placed under this id satisfies bind.
   */
  @NonNull
  public final View gridShimenContentsItemBottomSpaceView;

  @NonNull
  public final RelativeLayout gridShimenContentsItemImageBaseLayout;

  @NonNull
  public final ImageView gridShimenContentsItemImageView;

  @NonNull
  public final RelativeLayout gridShimenContentsItemLayout;

  @NonNull
  public final ProgressBar gridShimenContentsItemProgressBar;

  @NonNull
  public final TextView gridShimenContentsItemTitleTextView;

  /**
   * Reached only from bind once all six lookups have returned non-null views; argument order
   * matches field order, and the two RelativeLayout parameters share a type, so swapping them
   * would still compile.
   */
  private GridShimenContentsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View gridShimenContentsItemBottomSpaceView,
      @NonNull RelativeLayout gridShimenContentsItemImageBaseLayout,
      @NonNull ImageView gridShimenContentsItemImageView,
      @NonNull RelativeLayout gridShimenContentsItemLayout,
      @NonNull ProgressBar gridShimenContentsItemProgressBar,
      @NonNull TextView gridShimenContentsItemTitleTextView) {
    this.rootView = rootView;
    this.gridShimenContentsItemBottomSpaceView = gridShimenContentsItemBottomSpaceView;
    this.gridShimenContentsItemImageBaseLayout = gridShimenContentsItemImageBaseLayout;
    this.gridShimenContentsItemImageView = gridShimenContentsItemImageView;
    this.gridShimenContentsItemLayout = gridShimenContentsItemLayout;
    this.gridShimenContentsItemProgressBar = gridShimenContentsItemProgressBar;
    this.gridShimenContentsItemTitleTextView = gridShimenContentsItemTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridShimenContentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridShimenContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_shimen_contents_item, parent, false);
    // Attaching here rather than through inflate keeps the returned view the layout root, which
    // bind needs; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridShimenContentsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only a break leaves this block normally, and each break comes right after id is set, so id
    // is definitely assigned at the throw.
    missingId: {
      View gridShimenContentsItemBottomSpaceView = rootView.findViewById(R.id.gridShimenContentsItemBottomSpaceView);
      if (gridShimenContentsItemBottomSpaceView == null) {
        id = R.id.gridShimenContentsItemBottomSpaceView;
        break missingId;
      }

      RelativeLayout gridShimenContentsItemImageBaseLayout = rootView.findViewById(R.id.gridShimenContentsItemImageBaseLayout);
      if (gridShimenContentsItemImageBaseLayout == null) {
        id = R.id.gridShimenContentsItemImageBaseLayout;
        break missingId;
      }

      ImageView gridShimenContentsItemImageView = rootView.findViewById(R.id.gridShimenContentsItemImageView);
      if (gridShimenContentsItemImageView == null) {
        id = R.id.gridShimenContentsItemImageView;
        break missingId;
      }

      RelativeLayout gridShimenContentsItemLayout = rootView.findViewById(R.id.gridShimenContentsItemLayout);
      if (gridShimenContentsItemLayout == null) {
        id = R.id.gridShimenContentsItemLayout;
        break missingId;
      }

      // If the image view and the progress bar are both absent, the earlier image view check
      // breaks first, so the message names gridShimenContentsItemImageView.
      ProgressBar gridShimenContentsItemProgressBar = rootView.findViewById(R.id.gridShimenContentsItemProgressBar);
      if (gridShimenContentsItemProgressBar == null) {
        id = R.id.gridShimenContentsItemProgressBar;
        break missingId;
      }

      TextView gridShimenContentsItemTitleTextView = rootView.findViewById(R.id.gridShimenContentsItemTitleTextView);
      if (gridShimenContentsItemTitleTextView == null) {
        id = R.id.gridShimenContentsItemTitleTextView;
        break missingId;
      }

      // The cast requires the layout root element to be a RelativeLayout; otherwise it throws
      // ClassCastException.
      return new GridShimenContentsItemBinding((RelativeLayout) rootView,
          gridShimenContentsItemBottomSpaceView, gridShimenContentsItemImageBaseLayout,
          gridShimenContentsItemImageView, gridShimenContentsItemLayout,
          gridShimenContentsItemProgressBar, gridShimenContentsItemTitleTextView);
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}
