/*
 * Holds typed references to one recycler_area_select_item row: two text views found by id, plus
 * the root RelativeLayout. The root is exposed both through getRoot and as a field. inflate builds
 * the tree and passes it to bind, which throws a NullPointerException naming the first id it
 * cannot find.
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

public final class RecyclerAreaSelectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recyclerAreaSelectItemCheckTextView;

  /**
   * Refers to the same object as rootView, because bind fills it from the root itself instead of
   * searching for it.
   */
  @NonNull
  public final RelativeLayout recyclerAreaSelectItemLayout;

  @NonNull
  public final TextView recyclerAreaSelectItemTextView;

  private RecyclerAreaSelectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recyclerAreaSelectItemCheckTextView,
      @NonNull RelativeLayout recyclerAreaSelectItemLayout,
      @NonNull TextView recyclerAreaSelectItemTextView) {
    this.rootView = rootView;
    this.recyclerAreaSelectItemCheckTextView = recyclerAreaSelectItemCheckTextView;
    this.recyclerAreaSelectItemLayout = recyclerAreaSelectItemLayout;
    this.recyclerAreaSelectItemTextView = recyclerAreaSelectItemTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAreaSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerAreaSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the row root. A parent given here only
    // supplies matching LayoutParams, and attachToParent true requires that parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_area_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAreaSelectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerAreaSelectItemCheckTextView;
      TextView recyclerAreaSelectItemCheckTextView = rootView.findViewById(id);
      if (recyclerAreaSelectItemCheckTextView == null) {
        break missingId;
      }

      // Nothing is looked up here, so id keeps the check text view's value. A root of another type
      // fails at this cast with ClassCastException, not with the missing-id message.
      RelativeLayout recyclerAreaSelectItemLayout = (RelativeLayout) rootView;

      id = R.id.recyclerAreaSelectItemTextView;
      TextView recyclerAreaSelectItemTextView = rootView.findViewById(id);
      if (recyclerAreaSelectItemTextView == null) {
        break missingId;
      }

      return new RecyclerAreaSelectItemBinding((RelativeLayout) rootView,
          recyclerAreaSelectItemCheckTextView, recyclerAreaSelectItemLayout,
          recyclerAreaSelectItemTextView);
    }
    // If the second lookup failed, id holds the plain text view's id, so the message names that
    // view and not the check view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
