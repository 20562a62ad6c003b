/*
 * Inflates the activity_shimen layout and holds typed references to its root and twenty views
 * inside it, so callers reach them through fields instead of repeated lookups. Both inflate
 * overloads end in bind. bind looks up each view by id in a fixed order and only then calls the
 * private constructor, so every instance has all twenty fields filled. bind can also be called on
 * a view tree inflated elsewhere. If a lookup finds nothing, no binding is made and a
 * NullPointerException names the first missing id.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.gartanix.viewer.R;
import jp.gartanix.viewer.view.TouchViewPager;

public final class ActivityShimenBinding implements ViewBinding {
  /**
   * Top element of the layout, returned by getRoot. bind casts the passed view to RelativeLayout,
   * so the layout's root must be of that class or bind throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field from here on holds the view whose id has the same name. All are final and
   * set once by the constructor, so a binding keeps the same views for its whole life and must be
   * rebuilt if the layout is inflated again.
   */
  @NonNull
  public final AppBarLayout shimenAppBarLayout;

  @NonNull
  public final RelativeLayout shimenFooterClippingBtnLayout;

  @NonNull
  public final TextView shimenFooterClippingBtnTextView;

  @NonNull
  public final RelativeLayout shimenFooterClippingListBtnLayout;

  @NonNull
  public final TextView shimenFooterClippingListBtnTextView;

  @NonNull
  public final RelativeLayout shimenFooterContentsBtnLayout;

  @NonNull
  public final TextView shimenFooterContentsBtnTextView;

  @NonNull
  public final RelativeLayout shimenFooterLayout;

  @NonNull
  public final RelativeLayout shimenFooterNextBtnLayout;

  @NonNull
  public final TextView shimenFooterNextBtnTextView;

  @NonNull
  public final TextView shimenFooterPageTextView;

  @NonNull
  public final RelativeLayout shimenFooterPrevBtnLayout;

  @NonNull
  public final TextView shimenFooterPrevBtnTextView;

  @NonNull
  public final RelativeLayout shimenFooterZoomResetBtnLayout;

  @NonNull
  public final TextView shimenFooterZoomResetBtnTextView;

  @NonNull
  public final ImageView shimenLogoImageView;

  @NonNull
  public final RelativeLayout shimenTitleBaseLayout;

  @NonNull
  public final TextView shimenTitleTextView;

  @NonNull
  public final Toolbar shimenToolbar;

  @NonNull
  public final TouchViewPager shimenViewPager;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded. It stores
   * the arguments unchanged and does no checks of its own.
   */
  private ActivityShimenBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout shimenAppBarLayout,
      @NonNull RelativeLayout shimenFooterClippingBtnLayout,
      @NonNull TextView shimenFooterClippingBtnTextView,
      @NonNull RelativeLayout shimenFooterClippingListBtnLayout,
      @NonNull TextView shimenFooterClippingListBtnTextView,
      @NonNull RelativeLayout shimenFooterContentsBtnLayout,
      @NonNull TextView shimenFooterContentsBtnTextView,
      @NonNull RelativeLayout shimenFooterLayout,
      @NonNull RelativeLayout shimenFooterNextBtnLayout,
      @NonNull TextView shimenFooterNextBtnTextView, @NonNull TextView shimenFooterPageTextView,
      @NonNull RelativeLayout shimenFooterPrevBtnLayout,
      @NonNull TextView shimenFooterPrevBtnTextView,
      @NonNull RelativeLayout shimenFooterZoomResetBtnLayout,
      @NonNull TextView shimenFooterZoomResetBtnTextView, @NonNull ImageView shimenLogoImageView,
      @NonNull RelativeLayout shimenTitleBaseLayout, @NonNull TextView shimenTitleTextView,
      @NonNull Toolbar shimenToolbar, @NonNull TouchViewPager shimenViewPager) {
    this.rootView = rootView;
    this.shimenAppBarLayout = shimenAppBarLayout;
    this.shimenFooterClippingBtnLayout = shimenFooterClippingBtnLayout;
    this.shimenFooterClippingBtnTextView = shimenFooterClippingBtnTextView;
    this.shimenFooterClippingListBtnLayout = shimenFooterClippingListBtnLayout;
    this.shimenFooterClippingListBtnTextView = shimenFooterClippingListBtnTextView;
    this.shimenFooterContentsBtnLayout = shimenFooterContentsBtnLayout;
    this.shimenFooterContentsBtnTextView = shimenFooterContentsBtnTextView;
    this.shimenFooterLayout = shimenFooterLayout;
    this.shimenFooterNextBtnLayout = shimenFooterNextBtnLayout;
    this.shimenFooterNextBtnTextView = shimenFooterNextBtnTextView;
    this.shimenFooterPageTextView = shimenFooterPageTextView;
    this.shimenFooterPrevBtnLayout = shimenFooterPrevBtnLayout;
    this.shimenFooterPrevBtnTextView = shimenFooterPrevBtnTextView;
    this.shimenFooterZoomResetBtnLayout = shimenFooterZoomResetBtnLayout;
    this.shimenFooterZoomResetBtnTextView = shimenFooterZoomResetBtnTextView;
    this.shimenLogoImageView = shimenLogoImageView;
    this.shimenTitleBaseLayout = shimenTitleBaseLayout;
    this.shimenTitleTextView = shimenTitleTextView;
    this.shimenToolbar = shimenToolbar;
    this.shimenViewPager = shimenViewPager;
  }

  /**
   * Returns the view passed to bind. For the inflate overloads that is the freshly inflated layout
   * root, whether or not it was added to a parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. With a null parent, LayoutInflater
   * does not turn the root's layout attributes into layout params.
   */
  @NonNull
  public static ActivityShimenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to LayoutInflater only so the root gets layout params that fit it, and always
   * with attach false. It then adds the root itself when attachToParent is true, so parent must be
   * non-null in that case. Binding happens after any attaching, so bind sees the same view either
   * way.
   */
  @NonNull
  public static ActivityShimenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shimen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id with findViewById, which searches rootView and its descendants and
   * returns null when none has the id.
   */
  @NonNull
  public static ActivityShimenBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    // Any break below leaves this labeled block with id still holding the id just looked up. That
    // skips the return and falls through to the exception, so only a full pass reaches the
    // constructor.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only the earliest absent view
      // is reported. For example, if shimenFooterLayout and shimenViewPager were both gone, the
      // error would name shimenFooterLayout, the eighth lookup.
      id = R.id.shimenAppBarLayout;
      AppBarLayout shimenAppBarLayout = rootView.findViewById(id);
      if (shimenAppBarLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterClippingBtnLayout;
      RelativeLayout shimenFooterClippingBtnLayout = rootView.findViewById(id);
      if (shimenFooterClippingBtnLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterClippingBtnTextView;
      TextView shimenFooterClippingBtnTextView = rootView.findViewById(id);
      if (shimenFooterClippingBtnTextView == null) {
        break missingId;
      }

      id = R.id.shimenFooterClippingListBtnLayout;
      RelativeLayout shimenFooterClippingListBtnLayout = rootView.findViewById(id);
      if (shimenFooterClippingListBtnLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterClippingListBtnTextView;
      TextView shimenFooterClippingListBtnTextView = rootView.findViewById(id);
      if (shimenFooterClippingListBtnTextView == null) {
        break missingId;
      }

      id = R.id.shimenFooterContentsBtnLayout;
      RelativeLayout shimenFooterContentsBtnLayout = rootView.findViewById(id);
      if (shimenFooterContentsBtnLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterContentsBtnTextView;
      TextView shimenFooterContentsBtnTextView = rootView.findViewById(id);
      if (shimenFooterContentsBtnTextView == null) {
        break missingId;
      }

      id = R.id.shimenFooterLayout;
      RelativeLayout shimenFooterLayout = rootView.findViewById(id);
      if (shimenFooterLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterNextBtnLayout;
      RelativeLayout shimenFooterNextBtnLayout = rootView.findViewById(id);
      if (shimenFooterNextBtnLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterNextBtnTextView;
      TextView shimenFooterNextBtnTextView = rootView.findViewById(id);
      if (shimenFooterNextBtnTextView == null) {
        break missingId;
      }

      id = R.id.shimenFooterPageTextView;
      TextView shimenFooterPageTextView = rootView.findViewById(id);
      if (shimenFooterPageTextView == null) {
        break missingId;
      }

      id = R.id.shimenFooterPrevBtnLayout;
      RelativeLayout shimenFooterPrevBtnLayout = rootView.findViewById(id);
      if (shimenFooterPrevBtnLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterPrevBtnTextView;
      TextView shimenFooterPrevBtnTextView = rootView.findViewById(id);
      if (shimenFooterPrevBtnTextView == null) {
        break missingId;
      }

      id = R.id.shimenFooterZoomResetBtnLayout;
      RelativeLayout shimenFooterZoomResetBtnLayout = rootView.findViewById(id);
      if (shimenFooterZoomResetBtnLayout == null) {
        break missingId;
      }

      id = R.id.shimenFooterZoomResetBtnTextView;
      TextView shimenFooterZoomResetBtnTextView = rootView.findViewById(id);
      if (shimenFooterZoomResetBtnTextView == null) {
        break missingId;
      }

      id = R.id.shimenLogoImageView;
      ImageView shimenLogoImageView = rootView.findViewById(id);
      if (shimenLogoImageView == null) {
        break missingId;
      }

      id = R.id.shimenTitleBaseLayout;
      RelativeLayout shimenTitleBaseLayout = rootView.findViewById(id);
      if (shimenTitleBaseLayout == null) {
        break missingId;
      }

      id = R.id.shimenTitleTextView;
      TextView shimenTitleTextView = rootView.findViewById(id);
      if (shimenTitleTextView == null) {
        break missingId;
      }

      id = R.id.shimenToolbar;
      Toolbar shimenToolbar = rootView.findViewById(id);
      if (shimenToolbar == null) {
        break missingId;
      }

      id = R.id.shimenViewPager;
      // The assignment casts the found view to TouchViewPager. An element with this id that is not
      // a TouchViewPager throws ClassCastException here instead of being reported as missing.
      TouchViewPager shimenViewPager = rootView.findViewById(id);
      if (shimenViewPager == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. rootView is cast only here, after the
      // lookups, so a root of another class with all ids present still fails at this line.
      return new ActivityShimenBinding((RelativeLayout) rootView, shimenAppBarLayout,
          shimenFooterClippingBtnLayout, shimenFooterClippingBtnTextView,
          shimenFooterClippingListBtnLayout, shimenFooterClippingListBtnTextView,
          shimenFooterContentsBtnLayout, shimenFooterContentsBtnTextView, shimenFooterLayout,
          shimenFooterNextBtnLayout, shimenFooterNextBtnTextView, shimenFooterPageTextView,
          shimenFooterPrevBtnLayout, shimenFooterPrevBtnTextView, shimenFooterZoomResetBtnLayout,
          shimenFooterZoomResetBtnTextView, shimenLogoImageView, shimenTitleBaseLayout,
          shimenTitleTextView, shimenToolbar, shimenViewPager);
    }
    // getResourceName turns the numeric id left by the failed lookup into a package:type/entry
    // name, for example one ending in id/shimenFooterLayout, so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
