/*
 * Binds the search layout to typed fields: the root layout, an inner base layout and two text
 * views. inflate inflates the layout, optionally adds it to a parent, and hands the root to bind.
 * bind resolves each child by id in turn and throws NullPointerException naming the first one
 * missing. The root is exposed twice, through getRoot() and as viewSearchBackgroundLayout, and
 * both refer to the same RelativeLayout object.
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

public final class ViewSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout viewSearchBackgroundLayout;

  @NonNull
  public final RelativeLayout viewSearchBaseLayout;

  @NonNull
  public final TextView viewSearchDateEditBtnTextView;

  @NonNull
  public final TextView viewSearchDateTextView;

  private ViewSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout viewSearchBackgroundLayout,
      @NonNull RelativeLayout viewSearchBaseLayout,
      @NonNull TextView viewSearchDateEditBtnTextView, @NonNull TextView viewSearchDateTextView) {
    this.rootView = rootView;
    this.viewSearchBackgroundLayout = viewSearchBackgroundLayout;
    this.viewSearchBaseLayout = viewSearchBaseLayout;
    this.viewSearchDateEditBtnTextView = viewSearchDateEditBtnTextView;
    this.viewSearchDateTextView = viewSearchDateTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The background layout is the root itself, not a child, so no lookup or null check is made
      // for it; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout viewSearchBackgroundLayout = (RelativeLayout) rootView;

      // findViewById searches the root and all its descendants, so the base layout may sit at any
      // depth below the root.
      RelativeLayout viewSearchBaseLayout = rootView.findViewById(id = R.id.viewSearchBaseLayout);
      if (viewSearchBaseLayout == null) {
        break missingId;
      }

      TextView viewSearchDateEditBtnTextView = rootView.findViewById(id = R.id.viewSearchDateEditBtnTextView);
      if (viewSearchDateEditBtnTextView == null) {
        break missingId;
      }

      TextView viewSearchDateTextView = rootView.findViewById(id = R.id.viewSearchDateTextView);
      if (viewSearchDateTextView == null) {
        break missingId;
      }

      return new ViewSearchBinding((RelativeLayout) rootView, viewSearchBackgroundLayout,
          viewSearchBaseLayout, viewSearchDateEditBtnTextView, viewSearchDateTextView);
    }
    // id still holds the lookup that failed, because every lookup assigns id and the block is left
    // right after its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
