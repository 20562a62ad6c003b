/*
 * Inflates activity_sokuhou_text and holds its app bar, toolbar and one TextView as final fields.
 * inflate delegates to bind, which checks the three ids in that order. It calls the private
 * constructor only when all are found; a miss throws a NullPointerException naming that id.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.gartanix.viewer.R;

public final class ActivitySokuhouTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout sokuhouTextAppBarLayout;

  @NonNull
  public final TextView sokuhouTextTextView;

  @NonNull
  public final Toolbar sokuhouTextToolbar;

  /**
   * Private, so every instance comes from bind with all three views present. It stores them as
   * given.
   */
  private ActivitySokuhouTextBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout sokuhouTextAppBarLayout, @NonNull TextView sokuhouTextTextView,
      @NonNull Toolbar sokuhouTextToolbar) {
    this.rootView = rootView;
    this.sokuhouTextAppBarLayout = sokuhouTextAppBarLayout;
    this.sokuhouTextTextView = sokuhouTextTextView;
    this.sokuhouTextToolbar = sokuhouTextToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a parent.
   */
  @NonNull
  public static ActivitySokuhouTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySokuhouTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sokuhou_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySokuhouTextBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    // A break exits this block with id set to the lookup that failed. For example, a missing text
    // view leaves id as R.id.sokuhouTextTextView; the toolbar is then never looked up, and control
    // goes to the throw below.
    missingId: {
      id = R.id.sokuhouTextAppBarLayout;
      AppBarLayout sokuhouTextAppBarLayout = rootView.findViewById(id);
      if (sokuhouTextAppBarLayout == null) {
        break missingId;
      }

      id = R.id.sokuhouTextTextView;
      TextView sokuhouTextTextView = rootView.findViewById(id);
      if (sokuhouTextTextView == null) {
        break missingId;
      }

      id = R.id.sokuhouTextToolbar;
      Toolbar sokuhouTextToolbar = rootView.findViewById(id);
      if (sokuhouTextToolbar == null) {
        break missingId;
      }

      return new ActivitySokuhouTextBinding((RelativeLayout) rootView, sokuhouTextAppBarLayout,
          sokuhouTextTextView, sokuhouTextToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
