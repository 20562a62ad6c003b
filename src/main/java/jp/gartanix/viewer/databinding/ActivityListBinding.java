/*
 * Binds the activity_list layout to fields for its app bar, refresh button, tab strip, toolbar and
 * CustomViewPager. An inflate overload builds the view tree from the layout and passes the root to
 * bind, or bind can be called on an existing tree. bind checks six ids in declaration order and
 * builds the object only when none is absent. getRoot returns the RelativeLayout root, which is
 * what callers set as content or add to a container.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.CustomViewPager;

public final class ActivityListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout listAppBarLayout;

  @NonNull
  public final RelativeLayout listRefreshBtnLayout;

  @NonNull
  public final TextView listRefreshBtnTextView;

  @NonNull
  public final TabLayout listTabLayout;

  @NonNull
  public final Toolbar listToolbar;

  /**
   * A CustomViewPager rather than a plain pager. The lookup result is assigned straight to this
   * type.
   */
  @NonNull
  public final CustomViewPager listViewpager;

  private ActivityListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout listAppBarLayout, @NonNull RelativeLayout listRefreshBtnLayout,
      @NonNull TextView listRefreshBtnTextView, @NonNull TabLayout listTabLayout,
      @NonNull Toolbar listToolbar, @NonNull CustomViewPager listViewpager) {
    this.rootView = rootView;
    this.listAppBarLayout = listAppBarLayout;
    this.listRefreshBtnLayout = listRefreshBtnLayout;
    this.listRefreshBtnTextView = listRefreshBtnTextView;
    this.listTabLayout = listTabLayout;
    this.listToolbar = listToolbar;
    this.listViewpager = listViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false lets the inflater compute root layout params from the parent
    // without adding the root. The code below does the adding when asked, and that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run top to bottom, and the first null breaks out. With listTabLayout absent, for
    // instance, the first three succeed and the thrown message names listTabLayout.
    missingId: {
      id = R.id.listAppBarLayout;
      AppBarLayout listAppBarLayout = rootView.findViewById(id);
      if (listAppBarLayout == null) {
        break missingId;
      }

      id = R.id.listRefreshBtnLayout;
      RelativeLayout listRefreshBtnLayout = rootView.findViewById(id);
      if (listRefreshBtnLayout == null) {
        break missingId;
      }

      id = R.id.listRefreshBtnTextView;
      TextView listRefreshBtnTextView = rootView.findViewById(id);
      if (listRefreshBtnTextView == null) {
        break missingId;
      }

      id = R.id.listTabLayout;
      TabLayout listTabLayout = rootView.findViewById(id);
      if (listTabLayout == null) {
        break missingId;
      }

      id = R.id.listToolbar;
      Toolbar listToolbar = rootView.findViewById(id);
      if (listToolbar == null) {
        break missingId;
      }

      id = R.id.listViewpager;
      CustomViewPager listViewpager = rootView.findViewById(id);
      if (listViewpager == null) {
        break missingId;
      }

      // Control arrives here only after all six lookups returned views. The root must be a
      // RelativeLayout or the cast throws.
      return new ActivityListBinding((RelativeLayout) rootView, listAppBarLayout,
          listRefreshBtnLayout, listRefreshBtnTextView, listTabLayout, listToolbar, listViewpager);
    }
    // Builds the error text from the resource name of the id that failed, not from its integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
