/*
 * Inflates crop_image_view straight into a required parent and binds the TouchImageView,
 * CropOverlayView and ProgressBar found there, with the parent itself as the root. It offers no
 * detached inflate. bind runs on parent and searches all of its descendants, not just the views
 * just added, so the first match for each id is taken.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.crop.CropOverlayView;
import jp.gartanix.viewer.view.TouchImageView;

public final class CropImageViewBinding implements ViewBinding {
  /**
   * Typed as View, not a layout class, because it is whatever view bind received; no cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TouchImageView imageCropImageView;

  @NonNull
  public final CropOverlayView imageCropOverlayView;

  @NonNull
  public final ProgressBar imageCropProgressBar;

  private CropImageViewBinding(@NonNull View rootView, @NonNull TouchImageView imageCropImageView,
      @NonNull CropOverlayView imageCropOverlayView, @NonNull ProgressBar imageCropProgressBar) {
    this.rootView = rootView;
    this.imageCropImageView = imageCropImageView;
    this.imageCropOverlayView = imageCropOverlayView;
    this.imageCropProgressBar = imageCropProgressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CropImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // When parent is null, this throws a NullPointerException with the message parent before
    // anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout's contents to parent. Parent is therefore
    // changed here even if a lookup in bind then throws.
    inflater.inflate(R.layout.crop_image_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CropImageViewBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageCropImageView;
      TouchImageView imageCropImageView = rootView.findViewById(id);
      if (imageCropImageView == null) {
        break missingId;
      }

      id = R.id.imageCropOverlayView;
      CropOverlayView imageCropOverlayView = rootView.findViewById(id);
      if (imageCropOverlayView == null) {
        break missingId;
      }

      id = R.id.imageCropProgressBar;
      ProgressBar imageCropProgressBar = rootView.findViewById(id);
      if (imageCropProgressBar == null) {
        break missingId;
      }

      return new CropImageViewBinding(rootView, imageCropImageView, imageCropOverlayView,
          imageCropProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
