/*
 * Binds the select-type layout, made of an area text view, its edit-button text view and a base
 * layout, to typed fields. Either inflate overload inflates the layout and passes the root to
 * bind; bind can also be called directly on an existing view. bind looks up the three children in
 * order. It either builds the binding around the root, cast to RelativeLayout, or throws
 * NullPointerException with the resource name of the first view not found.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class ViewSelectTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView viewSelectTypeAreaEditBtnTextView;

  @NonNull
  public final TextView viewSelectTypeAreaTextView;

  /**
   * Unlike the search binding's background layout, this base layout is a looked-up child, not the
   * root.
   */
  @NonNull
  public final RelativeLayout viewSelectTypeBaseLayout;

  private ViewSelectTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView viewSelectTypeAreaEditBtnTextView,
      @NonNull TextView viewSelectTypeAreaTextView,
      @NonNull RelativeLayout viewSelectTypeBaseLayout) {
    this.rootView = rootView;
    this.viewSelectTypeAreaEditBtnTextView = viewSelectTypeAreaEditBtnTextView;
    this.viewSelectTypeAreaTextView = viewSelectTypeAreaTextView;
    this.viewSelectTypeBaseLayout = viewSelectTypeBaseLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply layout parameters from parent
    // without attaching; the explicit addView then attaches the root only when asked, and it needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_select_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order fixes which id the exception reports: if the edit-button view and the base
      // layout are both absent, only the edit-button id is named.
      TextView viewSelectTypeAreaEditBtnTextView = rootView.findViewById(id = R.id.viewSelectTypeAreaEditBtnTextView);
      if (viewSelectTypeAreaEditBtnTextView == null) {
        break missingId;
      }

      TextView viewSelectTypeAreaTextView = rootView.findViewById(id = R.id.viewSelectTypeAreaTextView);
      if (viewSelectTypeAreaTextView == null) {
        break missingId;
      }

      RelativeLayout viewSelectTypeBaseLayout = rootView.findViewById(id = R.id.viewSelectTypeBaseLayout);
      if (viewSelectTypeBaseLayout == null) {
        break missingId;
      }

      return new ViewSelectTypeBinding((RelativeLayout) rootView, viewSelectTypeAreaEditBtnTextView,
          viewSelectTypeAreaTextView, viewSelectTypeBaseLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
