/*
 * Binds the activity_search_list layout to fields for its app bar, recycler view and toolbar.
 * inflate creates the tree, and bind resolves the three ids in order. An instance is returned only
 * when all three exist; otherwise bind throws.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.gartanix.viewer.R;

/**
 * Only bind can create this type, so its three public views are never null.
 */
public final class ActivitySearchListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout searchListAppBarLayout;

  @NonNull
  public final RecyclerView searchListRecyclerView;

  @NonNull
  public final Toolbar searchListToolbar;

  private ActivitySearchListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout searchListAppBarLayout, @NonNull RecyclerView searchListRecyclerView,
      @NonNull Toolbar searchListToolbar) {
    this.rootView = rootView;
    this.searchListAppBarLayout = searchListAppBarLayout;
    this.searchListRecyclerView = searchListRecyclerView;
    this.searchListToolbar = searchListToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. A true attachToParent then adds the root to the
    // parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A missing child breaks out of this block before the return, leaving id set to the failed
    // lookup.
    missingId: {
      id = R.id.searchListAppBarLayout;
      AppBarLayout searchListAppBarLayout = rootView.findViewById(id);
      if (searchListAppBarLayout == null) {
        break missingId;
      }

      id = R.id.searchListRecyclerView;
      RecyclerView searchListRecyclerView = rootView.findViewById(id);
      if (searchListRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchListToolbar;
      Toolbar searchListToolbar = rootView.findViewById(id);
      if (searchListToolbar == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout as the layout's top element, since getRoot promises
      // that type.
      return new ActivitySearchListBinding((RelativeLayout) rootView, searchListAppBarLayout,
          searchListRecyclerView, searchListToolbar);
    }
    // Converts the failing id into its package:type/name string so the exception identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
