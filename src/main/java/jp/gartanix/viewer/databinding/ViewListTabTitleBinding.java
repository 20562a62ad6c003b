/*
 * Holds typed references to the two text views of the tab-title layout so callers avoid repeated
 * lookups. Either inflate overload builds the layout and hands its root to bind. bind looks up
 * each child by id and wraps the root, cast to RelativeLayout, together with the views it found.
 * bind can also be called directly on a view inflated elsewhere, and the fields are set once in
 * the private constructor and never change.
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

public final class ViewListTabTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView viewListTabIconTextView;

  @NonNull
  public final TextView viewListTabTitleTextView;

  private ViewListTabTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView viewListTabIconTextView, @NonNull TextView viewListTabTitleTextView) {
    this.rootView = rootView;
    this.viewListTabIconTextView = viewListTabIconTextView;
    this.viewListTabTitleTextView = viewListTabTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListTabTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListTabTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, then adds the root by
    // hand; parent is still passed so the inflater can apply the root's layout parameters from it.
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_list_tab_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListTabTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null test, so breaking out of the labeled block
    // leaves id naming the first missing view, which the code after the block turns into a
    // resource name for the exception message.
    missingId: {
      TextView viewListTabIconTextView = rootView.findViewById(id = R.id.viewListTabIconTextView);
      if (viewListTabIconTextView == null) {
        break missingId;
      }

      TextView viewListTabTitleTextView = rootView.findViewById(id = R.id.viewListTabTitleTextView);
      if (viewListTabTitleTextView == null) {
        break missingId;
      }

      return new ViewListTabTitleBinding((RelativeLayout) rootView, viewListTabIconTextView,
          viewListTabTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
