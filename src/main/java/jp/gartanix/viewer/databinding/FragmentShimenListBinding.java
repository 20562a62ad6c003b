/*
 * Holds the root RelativeLayout of the fragment_shimen_list layout and seven child views found by
 * id, including a grid, a search view, a type selector and a swipe-refresh container. Either
 * inflate overload builds the view tree and passes its root to bind, which also works on any
 * existing tree with the same ids. bind resolves each child in declared order and stops at the
 * first id it cannot find, so a holder exists only when every child is present.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.CustomGridView;
import jp.gartanix.viewer.view.SearchView;
import jp.gartanix.viewer.view.SelectTypeView;

public final class FragmentShimenListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomGridView shimenListGridView;

  @NonNull
  public final LinearLayout shimenListSearchBaseLayout;

  @NonNull
  public final SearchView shimenListSearchView;

  @NonNull
  public final SelectTypeView shimenListSelectTypeView;

  @NonNull
  public final SwipeRefreshLayout shimenListSwipeRefreshLayout;

  @NonNull
  public final RelativeLayout shimenListTitleLayout;

  @NonNull
  public final TextView shimenListTitleTextView;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so no field is ever null.
   */
  private FragmentShimenListBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomGridView shimenListGridView,
      @NonNull LinearLayout shimenListSearchBaseLayout, @NonNull SearchView shimenListSearchView,
      @NonNull SelectTypeView shimenListSelectTypeView,
      @NonNull SwipeRefreshLayout shimenListSwipeRefreshLayout,
      @NonNull RelativeLayout shimenListTitleLayout, @NonNull TextView shimenListTitleTextView) {
    this.rootView = rootView;
    this.shimenListGridView = shimenListGridView;
    this.shimenListSearchBaseLayout = shimenListSearchBaseLayout;
    this.shimenListSearchView = shimenListSearchView;
    this.shimenListSelectTypeView = shimenListSelectTypeView;
    this.shimenListSwipeRefreshLayout = shimenListSwipeRefreshLayout;
    this.shimenListTitleLayout = shimenListTitleLayout;
    this.shimenListTitleTextView = shimenListTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShimenListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout params from a container; the
    // caller adds it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShimenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root instead of the
    // parent; parent, when given, only supplies layout params here, and attaching happens on the
    // next lines, which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_shimen_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShimenListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in the same order as the fields are declared; for example, with both the search
    // view and the title text view missing, the search view check breaks first and the message
    // names shimenListSearchView.
    missingId: {
      CustomGridView shimenListGridView = rootView.findViewById(R.id.shimenListGridView);
      if (shimenListGridView == null) {
        id = R.id.shimenListGridView;
        break missingId;
      }

      LinearLayout shimenListSearchBaseLayout = rootView.findViewById(R.id.shimenListSearchBaseLayout);
      if (shimenListSearchBaseLayout == null) {
        id = R.id.shimenListSearchBaseLayout;
        break missingId;
      }

      SearchView shimenListSearchView = rootView.findViewById(R.id.shimenListSearchView);
      if (shimenListSearchView == null) {
        id = R.id.shimenListSearchView;
        break missingId;
      }

      SelectTypeView shimenListSelectTypeView = rootView.findViewById(R.id.shimenListSelectTypeView);
      if (shimenListSelectTypeView == null) {
        id = R.id.shimenListSelectTypeView;
        break missingId;
      }

      // findViewById searches the whole subtree, so this view and the ones after it may sit at any
      // depth under the root, not only as its direct children.
      SwipeRefreshLayout shimenListSwipeRefreshLayout = rootView.findViewById(R.id.shimenListSwipeRefreshLayout);
      if (shimenListSwipeRefreshLayout == null) {
        id = R.id.shimenListSwipeRefreshLayout;
        break missingId;
      }

      RelativeLayout shimenListTitleLayout = rootView.findViewById(R.id.shimenListTitleLayout);
      if (shimenListTitleLayout == null) {
        id = R.id.shimenListTitleLayout;
        break missingId;
      }

      TextView shimenListTitleTextView = rootView.findViewById(R.id.shimenListTitleTextView);
      if (shimenListTitleTextView == null) {
        id = R.id.shimenListTitleTextView;
        break missingId;
      }

      return new FragmentShimenListBinding((RelativeLayout) rootView, shimenListGridView,
          shimenListSearchBaseLayout, shimenListSearchView, shimenListSelectTypeView,
          shimenListSwipeRefreshLayout, shimenListTitleLayout, shimenListTitleTextView);
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}
