/*
 * Inflates activity_shimen_contents and binds its app bar, toolbar and CustomGridView into one
 * object whose fields never change. Both inflate overloads end in bind. bind finds the three views
 * by id, in order, and builds the binding only if all exist; otherwise it throws a
 * NullPointerException naming the first missing id.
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
import jp.gartanix.viewer.view.CustomGridView;

public final class ActivityShimenContentsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts it to RelativeLayout, so a layout whose root is another class
   * fails there even when all three ids are present.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout shimenContentsAppBarLayout;

  @NonNull
  public final CustomGridView shimenContentsGridView;

  @NonNull
  public final Toolbar shimenContentsToolbar;

  private ActivityShimenContentsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout shimenContentsAppBarLayout,
      @NonNull CustomGridView shimenContentsGridView, @NonNull Toolbar shimenContentsToolbar) {
    this.rootView = rootView;
    this.shimenContentsAppBarLayout = shimenContentsAppBarLayout;
    this.shimenContentsGridView = shimenContentsGridView;
    this.shimenContentsToolbar = shimenContentsToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShimenContentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShimenContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given to the inflater only for layout params and is never attached here. Attaching
    // happens just below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_shimen_contents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShimenContentsBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.shimenContentsAppBarLayout;
      AppBarLayout shimenContentsAppBarLayout = rootView.findViewById(id);
      if (shimenContentsAppBarLayout == null) {
        break missingId;
      }

      // Assigning to CustomGridView casts the found view. An element with this id that is not a
      // CustomGridView throws ClassCastException instead of counting as missing.
      id = R.id.shimenContentsGridView;
      CustomGridView shimenContentsGridView = rootView.findViewById(id);
      if (shimenContentsGridView == null) {
        break missingId;
      }

      id = R.id.shimenContentsToolbar;
      Toolbar shimenContentsToolbar = rootView.findViewById(id);
      if (shimenContentsToolbar == null) {
        break missingId;
      }

      return new ActivityShimenContentsBinding((RelativeLayout) rootView, shimenContentsAppBarLayout,
          shimenContentsGridView, shimenContentsToolbar);
    }
    // getResourceName gives the package:type/entry form of the id left by the failed lookup. For
    // example, the name ends in id/shimenContentsToolbar when only the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
