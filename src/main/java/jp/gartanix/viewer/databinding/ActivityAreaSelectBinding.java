/*
 * Binds the activity_area_select layout to typed fields for its app bar, recycler view and
 * toolbar. inflate builds the tree and passes the root to bind. bind finds the three children in
 * order and builds the object only when none is absent; otherwise it throws.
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
 * No public constructor exists, so an instance always carries three non-null children found under
 * a RelativeLayout root.
 */
public final class ActivityAreaSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout areaSelectAppBarLayout;

  @NonNull
  public final RecyclerView areaSelectRecyclerView;

  @NonNull
  public final Toolbar areaSelectToolbar;

  private ActivityAreaSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout areaSelectAppBarLayout, @NonNull RecyclerView areaSelectRecyclerView,
      @NonNull Toolbar areaSelectToolbar) {
    this.rootView = rootView;
    this.areaSelectAppBarLayout = areaSelectAppBarLayout;
    this.areaSelectRecyclerView = areaSelectRecyclerView;
    this.areaSelectToolbar = areaSelectToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAreaSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAreaSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching happens separately, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_area_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAreaSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // On any absent child, control breaks out to the throw and never reaches the constructor.
    missingId: {
      id = R.id.areaSelectAppBarLayout;
      AppBarLayout areaSelectAppBarLayout = rootView.findViewById(id);
      if (areaSelectAppBarLayout == null) {
        break missingId;
      }

      id = R.id.areaSelectRecyclerView;
      RecyclerView areaSelectRecyclerView = rootView.findViewById(id);
      if (areaSelectRecyclerView == null) {
        break missingId;
      }

      id = R.id.areaSelectToolbar;
      Toolbar areaSelectToolbar = rootView.findViewById(id);
      if (areaSelectToolbar == null) {
        break missingId;
      }

      // Casting assumes the layout's top element is a RelativeLayout, matching getRoot's return
      // type. A different root throws ClassCastException.
      return new ActivityAreaSelectBinding((RelativeLayout) rootView, areaSelectAppBarLayout,
          areaSelectRecyclerView, areaSelectToolbar);
    }
    // getResourceName gives the package:type/name form of whichever id was last assigned above,
    // which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
