/*
 * Holds the root RelativeLayout of the fragment_menu layout and the RecyclerView with id
 * menuRecyclerView inside it. The inflate overloads build the view tree and pass its root to bind,
 * which finds the child, throws at once if it is absent, and returns the holder.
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

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView menuRecyclerView;

  private FragmentMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView menuRecyclerView) {
    this.rootView = rootView;
    this.menuRecyclerView = menuRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root is attached nowhere and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    // Parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    RecyclerView menuRecyclerView = rootView.findViewById(R.id.menuRecyclerView);
    if (menuRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.menuRecyclerView)));
    }

    return new FragmentMenuBinding((RelativeLayout) rootView, menuRecyclerView);
  }
}
