/*
 * Wraps one inflated grid_shimen_list_item layout and keeps typed references to thirteen of its
 * child views, so callers use fields instead of repeated findViewById calls. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up each child once, in a fixed
 * order, and builds the holder only when every lookup succeeds. A missing child stops binding with
 * a NullPointerException naming that resource id. The root must be a RelativeLayout, because bind
 * casts it to one.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class GridShimenListItemBinding implements ViewBinding {
  /**
   * This is the top of the bound tree and is returned by getRoot. Because bind casts it, the
   * layout's root element has to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View gridShimenListItemBottomSpaceView;

  @NonNull
  public final TextView gridShimenListItemDateTextView;

  @NonNull
  public final RelativeLayout gridShimenListItemImageLayout;

  @NonNull
  public final RelativeLayout gridShimenListItemImageLoadLayout;

  @NonNull
  public final ProgressBar gridShimenListItemImageProgressBar;

  @NonNull
  public final ImageView gridShimenListItemImageView;

  @NonNull
  public final RelativeLayout gridShimenListItemLayout;

  @NonNull
  public final View gridShimenListItemLineView;

  @NonNull
  public final ProgressBar gridShimenListItemProgressBar;

  @NonNull
  public final RelativeLayout gridShimenListItemSaveBtnLayout;

  @NonNull
  public final TextView gridShimenListItemSaveBtnTextView;

  @NonNull
  public final RelativeLayout gridShimenListItemTitleLayout;

  @NonNull
  public final TextView gridShimenListItemTitleTextView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null before calling this.
   */
  private GridShimenListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View gridShimenListItemBottomSpaceView, @NonNull TextView gridShimenListItemDateTextView,
      @NonNull RelativeLayout gridShimenListItemImageLayout,
      @NonNull RelativeLayout gridShimenListItemImageLoadLayout,
      @NonNull ProgressBar gridShimenListItemImageProgressBar,
      @NonNull ImageView gridShimenListItemImageView, @NonNull RelativeLayout gridShimenListItemLayout,
      @NonNull View gridShimenListItemLineView, @NonNull ProgressBar gridShimenListItemProgressBar,
      @NonNull RelativeLayout gridShimenListItemSaveBtnLayout,
      @NonNull TextView gridShimenListItemSaveBtnTextView,
      @NonNull RelativeLayout gridShimenListItemTitleLayout,
      @NonNull TextView gridShimenListItemTitleTextView) {
    this.rootView = rootView;
    this.gridShimenListItemBottomSpaceView = gridShimenListItemBottomSpaceView;
    this.gridShimenListItemDateTextView = gridShimenListItemDateTextView;
    this.gridShimenListItemImageLayout = gridShimenListItemImageLayout;
    this.gridShimenListItemImageLoadLayout = gridShimenListItemImageLoadLayout;
    this.gridShimenListItemImageProgressBar = gridShimenListItemImageProgressBar;
    this.gridShimenListItemImageView = gridShimenListItemImageView;
    this.gridShimenListItemLayout = gridShimenListItemLayout;
    this.gridShimenListItemLineView = gridShimenListItemLineView;
    this.gridShimenListItemProgressBar = gridShimenListItemProgressBar;
    this.gridShimenListItemSaveBtnLayout = gridShimenListItemSaveBtnLayout;
    this.gridShimenListItemSaveBtnTextView = gridShimenListItemSaveBtnTextView;
    this.gridShimenListItemTitleLayout = gridShimenListItemTitleLayout;
    this.gridShimenListItemTitleTextView = gridShimenListItemTitleTextView;
  }

  /**
   * Returns the exact view passed to bind. After inflate with attachToParent true, this is the
   * view that was just added to the parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container type from which to build LayoutParams for the
   * root, and nothing is attached, so the caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static GridShimenListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridShimenListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root and not the parent.
    // The parent, when given, only lets the inflater create LayoutParams of the right type.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.grid_shimen_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains these ids, not only one made by inflate. findViewById
   * searches rootView and all its descendants.
   */
  @NonNull
  public static GridShimenListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // Any failed lookup breaks out of this block to the throw below. The success path returns from
    // inside the block, so control passes its end only through a break.
    missingId: {
      // Lookup order decides which id is reported. For example, if both the bottom space view and
      // the title text view are absent, only the bottom space view's name appears in the message.
      id = R.id.gridShimenListItemBottomSpaceView;
      View gridShimenListItemBottomSpaceView = rootView.findViewById(id);
      if (gridShimenListItemBottomSpaceView == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemDateTextView;
      TextView gridShimenListItemDateTextView = rootView.findViewById(id);
      if (gridShimenListItemDateTextView == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemImageLayout;
      RelativeLayout gridShimenListItemImageLayout = rootView.findViewById(id);
      if (gridShimenListItemImageLayout == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemImageLoadLayout;
      RelativeLayout gridShimenListItemImageLoadLayout = rootView.findViewById(id);
      if (gridShimenListItemImageLoadLayout == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemImageProgressBar;
      ProgressBar gridShimenListItemImageProgressBar = rootView.findViewById(id);
      if (gridShimenListItemImageProgressBar == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemImageView;
      ImageView gridShimenListItemImageView = rootView.findViewById(id);
      if (gridShimenListItemImageView == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemLayout;
      RelativeLayout gridShimenListItemLayout = rootView.findViewById(id);
      if (gridShimenListItemLayout == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemLineView;
      View gridShimenListItemLineView = rootView.findViewById(id);
      if (gridShimenListItemLineView == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemProgressBar;
      ProgressBar gridShimenListItemProgressBar = rootView.findViewById(id);
      if (gridShimenListItemProgressBar == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemSaveBtnLayout;
      RelativeLayout gridShimenListItemSaveBtnLayout = rootView.findViewById(id);
      if (gridShimenListItemSaveBtnLayout == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemSaveBtnTextView;
      TextView gridShimenListItemSaveBtnTextView = rootView.findViewById(id);
      if (gridShimenListItemSaveBtnTextView == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemTitleLayout;
      RelativeLayout gridShimenListItemTitleLayout = rootView.findViewById(id);
      if (gridShimenListItemTitleLayout == null) {
        break missingId;
      }

      id = R.id.gridShimenListItemTitleTextView;
      TextView gridShimenListItemTitleTextView = rootView.findViewById(id);
      if (gridShimenListItemTitleTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views. The cast throws ClassCastException
      // if the root is any other view type.
      return new GridShimenListItemBinding((RelativeLayout) rootView,
          gridShimenListItemBottomSpaceView, gridShimenListItemDateTextView,
          gridShimenListItemImageLayout, gridShimenListItemImageLoadLayout,
          gridShimenListItemImageProgressBar, gridShimenListItemImageView, gridShimenListItemLayout,
          gridShimenListItemLineView, gridShimenListItemProgressBar,
          gridShimenListItemSaveBtnLayout, gridShimenListItemSaveBtnTextView,
          gridShimenListItemTitleLayout, gridShimenListItemTitleTextView);
    }
    // id still holds the id that was tried last, which is the one that failed. getResourceName
    // turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of returning a holder with null fields, surfaces a layout that lacks a
    // required view at bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
