/*
 * Holds typed references to one recycler_search_list_item row: a check text view and a label text
 * view, both found by id, plus the root RelativeLayout, which is also kept as a field. inflate
 * produces the tree and bind validates it, throwing a NullPointerException that names the first
 * missing id.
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

public final class RecyclerSearchListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recyclerSearchListItemCheckTextView;

  /**
   * Holds the same object as rootView, because bind fills it from the root itself and does not
   * look it up.
   */
  @NonNull
  public final RelativeLayout recyclerSearchListItemLayout;

  @NonNull
  public final TextView recyclerSearchListItemTextView;

  private RecyclerSearchListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recyclerSearchListItemCheckTextView,
      @NonNull RelativeLayout recyclerSearchListItemLayout,
      @NonNull TextView recyclerSearchListItemTextView) {
    this.rootView = rootView;
    this.recyclerSearchListItemCheckTextView = recyclerSearchListItemCheckTextView;
    this.recyclerSearchListItemLayout = recyclerSearchListItemLayout;
    this.recyclerSearchListItemTextView = recyclerSearchListItemTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row's own root because attachToRoot is false. The parent only determines its
    // LayoutParams, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.recycler_search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSearchListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the label view, so if both are missing the error names the check text view.
      id = R.id.recyclerSearchListItemCheckTextView;
      TextView recyclerSearchListItemCheckTextView = rootView.findViewById(id);
      if (recyclerSearchListItemCheckTextView == null) {
        break missingId;
      }

      // There is no lookup and no change to id here. A non-RelativeLayout root throws
      // ClassCastException at this cast.
      RelativeLayout recyclerSearchListItemLayout = (RelativeLayout) rootView;

      id = R.id.recyclerSearchListItemTextView;
      TextView recyclerSearchListItemTextView = rootView.findViewById(id);
      if (recyclerSearchListItemTextView == null) {
        break missingId;
      }

      return new RecyclerSearchListItemBinding((RelativeLayout) rootView,
          recyclerSearchListItemCheckTextView, recyclerSearchListItemLayout,
          recyclerSearchListItemTextView);
    }
    // After a failure on the label lookup, id is the label view's id, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
