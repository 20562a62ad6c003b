/*
 * Holds typed references to one recycler_menu_select_item row: the arrow and label text views,
 * which are found by id, and the root RelativeLayout, which is also exposed as a field. inflate
 * creates the tree and hands it to bind. bind throws a NullPointerException naming the first
 * required id that is absent.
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

public final class RecyclerMenuSelectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recyclerMenuSelectItemArrowTextView;

  /**
   * The same object as rootView, because bind assigns it from the root rather than from a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout recyclerMenuSelectItemLayout;

  @NonNull
  public final TextView recyclerMenuSelectItemTextView;

  private RecyclerMenuSelectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recyclerMenuSelectItemArrowTextView,
      @NonNull RelativeLayout recyclerMenuSelectItemLayout,
      @NonNull TextView recyclerMenuSelectItemTextView) {
    this.rootView = rootView;
    this.recyclerMenuSelectItemArrowTextView = recyclerMenuSelectItemArrowTextView;
    this.recyclerMenuSelectItemLayout = recyclerMenuSelectItemLayout;
    this.recyclerMenuSelectItemTextView = recyclerMenuSelectItemTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMenuSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerMenuSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is always the row's root, because attachToRoot is false. The parent only
    // shapes its LayoutParams, and if attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.recycler_menu_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMenuSelectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The arrow view is looked up first, so when both text views are missing the message names
      // the arrow view's id.
      id = R.id.recyclerMenuSelectItemArrowTextView;
      TextView recyclerMenuSelectItemArrowTextView = rootView.findViewById(id);
      if (recyclerMenuSelectItemArrowTextView == null) {
        break missingId;
      }

      // The root is cast and used directly, so id is not changed. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout recyclerMenuSelectItemLayout = (RelativeLayout) rootView;

      id = R.id.recyclerMenuSelectItemTextView;
      TextView recyclerMenuSelectItemTextView = rootView.findViewById(id);
      if (recyclerMenuSelectItemTextView == null) {
        break missingId;
      }

      return new RecyclerMenuSelectItemBinding((RelativeLayout) rootView,
          recyclerMenuSelectItemArrowTextView, recyclerMenuSelectItemLayout,
          recyclerMenuSelectItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
