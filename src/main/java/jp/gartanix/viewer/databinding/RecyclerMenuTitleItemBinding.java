/*
 * Binds recycler_menu_title_item, a RelativeLayout root with one required text view. inflate
 * builds the tree and calls bind. bind returns the holder when the text view is found and
 * otherwise throws a NullPointerException naming its id.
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

public final class RecyclerMenuTitleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recyclerMenuTitleItemTextView;

  private RecyclerMenuTitleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recyclerMenuTitleItemTextView) {
    this.rootView = rootView;
    this.recyclerMenuTitleItemTextView = recyclerMenuTitleItemTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMenuTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerMenuTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the item root, not the parent, because attachToRoot is false. With attachToParent
    // true, the parent must be non-null.
    View root = inflater.inflate(R.layout.recycler_menu_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMenuTitleItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means the title text view is the missing view.
    missingId: {
      id = R.id.recyclerMenuTitleItemTextView;
      TextView recyclerMenuTitleItemTextView = rootView.findViewById(id);
      if (recyclerMenuTitleItemTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other type throws
      // ClassCastException instead of the missing-id error.
      return new RecyclerMenuTitleItemBinding((RelativeLayout) rootView,
          recyclerMenuTitleItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
