/*
 * Binds the activity_clipping_list layout to typed fields: a ClippingListView, an app bar and a
 * toolbar. Inflating produces the tree and hands its root to bind, which looks up the three ids in
 * order. Only a tree containing all three yields an instance; otherwise bind throws, naming the
 * first absent id.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.ClippingListView;

public final class ActivityClippingListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The typed field avoids a cast at each call site. The lookup only succeeds when the view with
   * this id can be assigned to ClippingListView.
   */
  @NonNull
  public final ClippingListView activityClippingListView;

  @NonNull
  public final AppBarLayout clippingListAppBarLayout;

  @NonNull
  public final Toolbar clippingListToolbar;

  private ActivityClippingListBinding(@NonNull RelativeLayout rootView,
      @NonNull ClippingListView activityClippingListView,
      @NonNull AppBarLayout clippingListAppBarLayout, @NonNull Toolbar clippingListToolbar) {
    this.rootView = rootView;
    this.activityClippingListView = activityClippingListView;
    this.clippingListAppBarLayout = clippingListAppBarLayout;
    this.clippingListToolbar = clippingListToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClippingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClippingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's role is limited to layout params. The manual addView below performs any
    // attachment, and it requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_clipping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClippingListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Breaking out of this labeled block bypasses the constructor and falls through to the
    // exception with the current id.
    missingId: {
      id = R.id.activityClippingListView;
      ClippingListView activityClippingListView = rootView.findViewById(id);
      if (activityClippingListView == null) {
        break missingId;
      }

      id = R.id.clippingListAppBarLayout;
      AppBarLayout clippingListAppBarLayout = rootView.findViewById(id);
      if (clippingListAppBarLayout == null) {
        break missingId;
      }

      id = R.id.clippingListToolbar;
      Toolbar clippingListToolbar = rootView.findViewById(id);
      if (clippingListToolbar == null) {
        break missingId;
      }

      // The single construction point. The cast presumes the layout's top element is a
      // RelativeLayout, otherwise ClassCastException.
      return new ActivityClippingListBinding((RelativeLayout) rootView, activityClippingListView,
          clippingListAppBarLayout, clippingListToolbar);
    }
    // Resolving the name of the last assigned id gives a message such as the package:id/name of
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
