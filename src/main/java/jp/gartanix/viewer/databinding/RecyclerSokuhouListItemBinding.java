/*
 * Holds typed references to one recycler_sokuhou_list_item row: three text views for the title,
 * date and info, found by id, plus the root RelativeLayout, which is also exposed as a field.
 * inflate creates the tree and hands it to bind. bind checks the date, info and title views in
 * that order and throws a NullPointerException naming the first one it cannot find.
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

public final class RecyclerSokuhouListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recyclerSokuhouListItemDateTextView;

  @NonNull
  public final TextView recyclerSokuhouListItemInfoTextView;

  /**
   * The same object as rootView, because bind assigns the root itself to this field.
   */
  @NonNull
  public final RelativeLayout recyclerSokuhouListItemLayout;

  @NonNull
  public final TextView recyclerSokuhouListItemTitleTextView;

  private RecyclerSokuhouListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recyclerSokuhouListItemDateTextView,
      @NonNull TextView recyclerSokuhouListItemInfoTextView,
      @NonNull RelativeLayout recyclerSokuhouListItemLayout,
      @NonNull TextView recyclerSokuhouListItemTitleTextView) {
    this.rootView = rootView;
    this.recyclerSokuhouListItemDateTextView = recyclerSokuhouListItemDateTextView;
    this.recyclerSokuhouListItemInfoTextView = recyclerSokuhouListItemInfoTextView;
    this.recyclerSokuhouListItemLayout = recyclerSokuhouListItemLayout;
    this.recyclerSokuhouListItemTitleTextView = recyclerSokuhouListItemTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSokuhouListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSokuhouListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the row root. A supplied parent only provides
    // LayoutParams, and attachToParent true needs that parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_sokuhou_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSokuhouListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The date view is checked first. For example, with both the date and title views absent,
      // only the date view's name is reported.
      id = R.id.recyclerSokuhouListItemDateTextView;
      TextView recyclerSokuhouListItemDateTextView = rootView.findViewById(id);
      if (recyclerSokuhouListItemDateTextView == null) {
        break missingId;
      }

      id = R.id.recyclerSokuhouListItemInfoTextView;
      TextView recyclerSokuhouListItemInfoTextView = rootView.findViewById(id);
      if (recyclerSokuhouListItemInfoTextView == null) {
        break missingId;
      }

      // The root is cast and reused without a lookup, so id still holds the info view's id. A root
      // of another type throws ClassCastException here.
      RelativeLayout recyclerSokuhouListItemLayout = (RelativeLayout) rootView;

      id = R.id.recyclerSokuhouListItemTitleTextView;
      TextView recyclerSokuhouListItemTitleTextView = rootView.findViewById(id);
      if (recyclerSokuhouListItemTitleTextView == null) {
        break missingId;
      }

      return new RecyclerSokuhouListItemBinding((RelativeLayout) rootView,
          recyclerSokuhouListItemDateTextView, recyclerSokuhouListItemInfoTextView,
          recyclerSokuhouListItemLayout, recyclerSokuhouListItemTitleTextView);
    }
    // id is the last id tried, which is the one that failed. getResourceName expands it to a
    // package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
