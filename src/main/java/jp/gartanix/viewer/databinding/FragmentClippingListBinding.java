/*
 * Wraps the root RelativeLayout of the fragment_clipping_list layout together with its
 * ClippingListView, found by the id fragmentClippingListView. Either inflate overload creates the
 * views and hands the root to bind, which looks up the child and builds the holder; bind can also
 * be called alone on a view tree that already exists.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.ClippingListView;

public final class FragmentClippingListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ClippingListView fragmentClippingListView;

  private FragmentClippingListBinding(@NonNull RelativeLayout rootView,
      @NonNull ClippingListView fragmentClippingListView) {
    this.rootView = rootView;
    this.fragmentClippingListView = fragmentClippingListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClippingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClippingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root rather than the
    // parent; a non-null parent still supplies layout params, and the explicit addView then
    // attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_clipping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClippingListBinding bind(@NonNull View rootView) {
    ClippingListView fragmentClippingListView = rootView.findViewById(R.id.fragmentClippingListView);
    if (fragmentClippingListView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.fragmentClippingListView)));
    }

    return new FragmentClippingListBinding((RelativeLayout) rootView,
        fragmentClippingListView);
  }
}
