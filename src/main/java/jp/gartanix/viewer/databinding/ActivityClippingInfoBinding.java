/*
 * Binds the activity_clipping_info layout to fields for its app bar, an inner RelativeLayout and
 * its toolbar. The inflate overloads create the tree and forward the root to bind. bind resolves
 * the three ids in order, so a returned object holds three non-null views.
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

public final class ActivityClippingInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout clippingInfoAppBarLayout;

  /**
   * Only the layout itself is typed here. What goes inside it is left to whoever holds the
   * binding.
   */
  @NonNull
  public final RelativeLayout clippingInfoImageBaseLayout;

  @NonNull
  public final Toolbar clippingInfoToolbar;

  private ActivityClippingInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout clippingInfoAppBarLayout,
      @NonNull RelativeLayout clippingInfoImageBaseLayout, @NonNull Toolbar clippingInfoToolbar) {
    this.rootView = rootView;
    this.clippingInfoAppBarLayout = clippingInfoAppBarLayout;
    this.clippingInfoImageBaseLayout = clippingInfoImageBaseLayout;
    this.clippingInfoToolbar = clippingInfoToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClippingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClippingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so a root is never added twice. A true attachToParent
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_clipping_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClippingInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks to the error path after this block, carrying the id that was being
    // sought.
    missingId: {
      id = R.id.clippingInfoAppBarLayout;
      AppBarLayout clippingInfoAppBarLayout = rootView.findViewById(id);
      if (clippingInfoAppBarLayout == null) {
        break missingId;
      }

      id = R.id.clippingInfoImageBaseLayout;
      RelativeLayout clippingInfoImageBaseLayout = rootView.findViewById(id);
      if (clippingInfoImageBaseLayout == null) {
        break missingId;
      }

      id = R.id.clippingInfoToolbar;
      Toolbar clippingInfoToolbar = rootView.findViewById(id);
      if (clippingInfoToolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. The root is cast to RelativeLayout, so
      // a layout with another top element would fail here.
      return new ActivityClippingInfoBinding((RelativeLayout) rootView, clippingInfoAppBarLayout,
          clippingInfoImageBaseLayout, clippingInfoToolbar);
    }
    // Turns the int id into a readable resource name before throwing, so the failure names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
