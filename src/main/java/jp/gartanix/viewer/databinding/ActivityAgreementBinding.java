/*
 * Wraps the view tree of the activity_agreement layout in an object whose public fields point
 * straight at its seven named child views, so callers never look them up by id themselves. Both
 * inflate methods build the tree from the layout and pass its root to bind. bind looks up each
 * child id in a fixed order and constructs the object only after every lookup has succeeded.
 * Callers can either inflate a fresh tree or call bind on a tree that was already inflated, then
 * hand getRoot to setContentView or to a container.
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
import jp.gartanix.viewer.view.CustomWebView;

/**
 * Objects come only from bind, and bind refuses any tree with an absent child, so every public
 * field below is non-null once an instance exists.
 */
public final class ActivityAgreementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout agreementAppBarLayout;

  @NonNull
  public final RelativeLayout agreementBtnLayout;

  @NonNull
  public final TextView agreementBtnTextView;

  @NonNull
  public final CustomWebView agreementCustomWebView;

  @NonNull
  public final RelativeLayout agreementFooterLayout;

  @NonNull
  public final TextView agreementTextView;

  @NonNull
  public final Toolbar agreementToolbar;

  /**
   * Private, so the only way in is through bind, after all seven lookups have passed.
   */
  private ActivityAgreementBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout agreementAppBarLayout, @NonNull RelativeLayout agreementBtnLayout,
      @NonNull TextView agreementBtnTextView, @NonNull CustomWebView agreementCustomWebView,
      @NonNull RelativeLayout agreementFooterLayout, @NonNull TextView agreementTextView,
      @NonNull Toolbar agreementToolbar) {
    this.rootView = rootView;
    this.agreementAppBarLayout = agreementAppBarLayout;
    this.agreementBtnLayout = agreementBtnLayout;
    this.agreementBtnTextView = agreementBtnTextView;
    this.agreementCustomWebView = agreementCustomWebView;
    this.agreementFooterLayout = agreementFooterLayout;
    this.agreementTextView = agreementTextView;
    this.agreementToolbar = agreementToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout_ attributes take effect only when it is later added to a view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the inflater derive layout params from the
    // parent, and the attaching is done just below. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A break skips the return and lands on the throw below, with id still holding the lookup that
    // failed. For example, if only agreementFooterLayout is absent, the first four lookups pass
    // and the error names that id.
    missingId: {
      id = R.id.agreementAppBarLayout;
      AppBarLayout agreementAppBarLayout = rootView.findViewById(id);
      if (agreementAppBarLayout == null) {
        break missingId;
      }

      id = R.id.agreementBtnLayout;
      RelativeLayout agreementBtnLayout = rootView.findViewById(id);
      if (agreementBtnLayout == null) {
        break missingId;
      }

      id = R.id.agreementBtnTextView;
      TextView agreementBtnTextView = rootView.findViewById(id);
      if (agreementBtnTextView == null) {
        break missingId;
      }

      id = R.id.agreementCustomWebView;
      CustomWebView agreementCustomWebView = rootView.findViewById(id);
      if (agreementCustomWebView == null) {
        break missingId;
      }

      id = R.id.agreementFooterLayout;
      RelativeLayout agreementFooterLayout = rootView.findViewById(id);
      if (agreementFooterLayout == null) {
        break missingId;
      }

      id = R.id.agreementTextView;
      TextView agreementTextView = rootView.findViewById(id);
      if (agreementTextView == null) {
        break missingId;
      }

      id = R.id.agreementToolbar;
      Toolbar agreementToolbar = rootView.findViewById(id);
      if (agreementToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ActivityAgreementBinding((RelativeLayout) rootView, agreementAppBarLayout,
          agreementBtnLayout, agreementBtnTextView, agreementCustomWebView, agreementFooterLayout,
          agreementTextView, agreementToolbar);
    }
    // The numeric id is turned into its package:type/name resource string, so the message names
    // the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
