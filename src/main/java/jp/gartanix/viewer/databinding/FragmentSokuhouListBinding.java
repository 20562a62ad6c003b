/*
 * Holds the root RelativeLayout of the fragment_sokuhou_list layout and the RecyclerView with id
 * sokuhouListRecyclerView. The inflate overloads create the tree and call bind on its root; bind
 * looks up the list, throws if it is absent, and wraps both views.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class FragmentSokuhouListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView sokuhouListRecyclerView;

  private FragmentSokuhouListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView sokuhouListRecyclerView) {
    this.rootView = rootView;
    this.sokuhouListRecyclerView = sokuhouListRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSokuhouListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSokuhouListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sokuhou_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSokuhouListBinding bind(@NonNull View rootView) {
    RecyclerView sokuhouListRecyclerView = rootView.findViewById(R.id.sokuhouListRecyclerView);
    if (sokuhouListRecyclerView == null) {
      // The message uses the name returned by getResourceName, so the failure shows the id's
      // package-qualified resource name rather than its integer value.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.sokuhouListRecyclerView)));
    }

    // The cast assumes the layout's root element is a RelativeLayout; bind on any other root
    // throws ClassCastException.
    return new FragmentSokuhouListBinding((RelativeLayout) rootView, sokuhouListRecyclerView);
  }
}
