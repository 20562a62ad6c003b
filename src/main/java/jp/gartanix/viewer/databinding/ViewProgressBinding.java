/*
 * Binds the progress layout, which pairs a ProgressBar with a TextView, to typed fields. inflate
 * inflates the layout and passes the root to bind. bind finds both children by id and throws
 * NullPointerException naming the first one absent; otherwise it wraps the root, which must be a
 * RelativeLayout or the cast throws ClassCastException.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class ViewProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar viewProgressProgressBar;

  @NonNull
  public final TextView viewProgressTextView;

  private ViewProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar viewProgressProgressBar, @NonNull TextView viewProgressTextView) {
    this.rootView = rootView;
    this.viewProgressProgressBar = viewProgressProgressBar;
    this.viewProgressTextView = viewProgressTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and false, so the caller must add the returned
    // root to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ProgressBar is looked up first, so if both views are missing the exception names the
      // ProgressBar's id.
      ProgressBar viewProgressProgressBar = rootView.findViewById(id = R.id.viewProgressProgressBar);
      if (viewProgressProgressBar == null) {
        break missingId;
      }

      TextView viewProgressTextView = rootView.findViewById(id = R.id.viewProgressTextView);
      if (viewProgressTextView == null) {
        break missingId;
      }

      return new ViewProgressBinding((RelativeLayout) rootView, viewProgressProgressBar,
          viewProgressTextView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // "package:type/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
