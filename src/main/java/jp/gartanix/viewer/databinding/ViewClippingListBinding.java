/*
 * Binds view_clipping_list, whose root is itself a CustomGridView. That one object is exposed both
 * through getRoot and as viewclippingListGridView, so bind needs no child lookups and has no
 * missing-id case.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.CustomGridView;

public final class ViewClippingListBinding implements ViewBinding {
  @NonNull
  private final CustomGridView rootView;

  @NonNull
  public final CustomGridView viewclippingListGridView;

  private ViewClippingListBinding(@NonNull CustomGridView rootView,
      @NonNull CustomGridView viewclippingListGridView) {
    this.rootView = rootView;
    this.viewclippingListGridView = viewclippingListGridView;
  }

  @Override
  @NonNull
  public CustomGridView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewClippingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewClippingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the grid itself because attachToRoot is false. The parent only supplies
    // LayoutParams, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_clipping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewClippingListBinding bind(@NonNull View rootView) {
    // This check makes a null argument fail with the message rootView. A non-null root of the
    // wrong type fails instead at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CustomGridView viewclippingListGridView = (CustomGridView) rootView;

    // Both constructor arguments are the same cast root view.
    return new ViewClippingListBinding((CustomGridView) rootView, viewclippingListGridView);
  }
}
