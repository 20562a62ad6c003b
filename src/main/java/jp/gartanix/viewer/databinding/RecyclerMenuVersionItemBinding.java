/*
 * Binds recycler_menu_version_item: a RelativeLayout root holding one required text view. inflate
 * creates the tree and passes it to bind. bind builds the holder if that view exists and otherwise
 * throws a NullPointerException whose message carries the resource name.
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

public final class RecyclerMenuVersionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recyclerMenuVersionItemTextView;

  private RecyclerMenuVersionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recyclerMenuVersionItemTextView) {
    this.rootView = rootView;
    this.recyclerMenuVersionItemTextView = recyclerMenuVersionItemTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMenuVersionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerMenuVersionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the item root. Any parent given only supplies
    // LayoutParams, and attaching through attachToParent needs that parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_menu_version_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMenuVersionItemBinding bind(@NonNull View rootView) {
    int id;
    // Only one id is checked, so a break from this block always refers to the version text view.
    missingId: {
      id = R.id.recyclerMenuVersionItemTextView;
      TextView recyclerMenuVersionItemTextView = rootView.findViewById(id);
      if (recyclerMenuVersionItemTextView == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type throws ClassCastException
      // here.
      return new RecyclerMenuVersionItemBinding((RelativeLayout) rootView,
          recyclerMenuVersionItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
