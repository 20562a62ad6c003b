/*
 * Inflates activity_splash and binds its two ImageViews plus the RelativeLayout root. Either
 * inflate path ends in bind, which looks the images up by id, first then second. If one is absent,
 * bind throws a NullPointerException naming it instead of returning a partial binding.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to RelativeLayout after both lookups succeed,
   * so the layout root must be of that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView splashParts1ImageView;

  @NonNull
  public final ImageView splashParts2ImageView;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView splashParts1ImageView, @NonNull ImageView splashParts2ImageView) {
    this.rootView = rootView;
    this.splashParts1ImageView = splashParts1ImageView;
    this.splashParts2ImageView = splashParts2ImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent still supplies layout params for the root.
    // When attachToParent is true, the root is added to parent afterwards, which needs parent
    // non-null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.splashParts1ImageView;
      ImageView splashParts1ImageView = rootView.findViewById(id);
      if (splashParts1ImageView == null) {
        break missingId;
      }

      id = R.id.splashParts2ImageView;
      ImageView splashParts2ImageView = rootView.findViewById(id);
      if (splashParts2ImageView == null) {
        break missingId;
      }

      return new ActivitySplashBinding((RelativeLayout) rootView, splashParts1ImageView,
          splashParts2ImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
