/*
 * Inflates crop_image_activity and binds four views as final fields: its app bar, CropImageView, a
 * RelativeLayout and the toolbar, all over a RelativeLayout root. inflate leads to bind, which
 * checks the four ids in order. bind returns a complete binding or throws a NullPointerException
 * naming the first absent id; no partial object is made.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.crop.CropImageView;

public final class CropImageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout cropAppBarLayout;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final RelativeLayout cropSaveBtnLayout;

  @NonNull
  public final Toolbar cropToolbar;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that all four
   * views exist.
   */
  private CropImageActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout cropAppBarLayout, @NonNull CropImageView cropImageView,
      @NonNull RelativeLayout cropSaveBtnLayout, @NonNull Toolbar cropToolbar) {
    this.rootView = rootView;
    this.cropAppBarLayout = cropAppBarLayout;
    this.cropImageView = cropImageView;
    this.cropSaveBtnLayout = cropSaveBtnLayout;
    this.cropToolbar = cropToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attachToParent is true, the root is added to parent in a
    // separate step, which needs parent non-null.
    View root = inflater.inflate(R.layout.crop_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropImageActivityBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cropAppBarLayout;
      AppBarLayout cropAppBarLayout = rootView.findViewById(id);
      if (cropAppBarLayout == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      // The assignment casts the result to CropImageView. A view with this id of another class
      // throws ClassCastException instead of taking the missing-view path.
      CropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.cropSaveBtnLayout;
      RelativeLayout cropSaveBtnLayout = rootView.findViewById(id);
      if (cropSaveBtnLayout == null) {
        break missingId;
      }

      id = R.id.cropToolbar;
      Toolbar cropToolbar = rootView.findViewById(id);
      if (cropToolbar == null) {
        break missingId;
      }

      return new CropImageActivityBinding((RelativeLayout) rootView, cropAppBarLayout, cropImageView,
          cropSaveBtnLayout, cropToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
