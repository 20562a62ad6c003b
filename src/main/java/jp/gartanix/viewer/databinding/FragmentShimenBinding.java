/*
 * Holds the root RelativeLayout of the fragment_shimen layout plus its TouchImageView and
 * ProgressBar. The inflate overloads create the tree and pass the root to bind, which looks up
 * both children in a fixed order and either returns a holder with both set or throws naming the
 * first one not found.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.TouchImageView;

public final class FragmentShimenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TouchImageView shimenImageView;

  @NonNull
  public final ProgressBar shimenProgressBar;

  private FragmentShimenBinding(@NonNull RelativeLayout rootView,
      @NonNull TouchImageView shimenImageView, @NonNull ProgressBar shimenProgressBar) {
    this.rootView = rootView;
    this.shimenImageView = shimenImageView;
    this.shimenProgressBar = shimenProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShimenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShimenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shimen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShimenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The id variable is assigned only right before each break, so it is definitely assigned at
    // the throw below, and that throw is reachable only through a break. For example, if both
    // children are absent, the first check breaks and the message names shimenImageView.
    missingId: {
      TouchImageView shimenImageView = rootView.findViewById(R.id.shimenImageView);
      if (shimenImageView == null) {
        id = R.id.shimenImageView;
        break missingId;
      }

      ProgressBar shimenProgressBar = rootView.findViewById(R.id.shimenProgressBar);
      if (shimenProgressBar == null) {
        id = R.id.shimenProgressBar;
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentShimenBinding((RelativeLayout) rootView, shimenImageView,
          shimenProgressBar);
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}
