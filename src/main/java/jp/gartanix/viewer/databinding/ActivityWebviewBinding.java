/*
 * Inflates activity_webview and binds its app bar, toolbar and CustomWebView to final fields. Both
 * inflate overloads reach bind, which looks the three ids up in order. It builds the object
 * through the private constructor only when every view is found; otherwise it throws a
 * NullPointerException naming the missing id.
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
import jp.gartanix.viewer.view.CustomWebView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout webviewAppBarLayout;

  @NonNull
  public final CustomWebView webviewCustomWebView;

  @NonNull
  public final Toolbar webviewToolbar;

  private ActivityWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout webviewAppBarLayout, @NonNull CustomWebView webviewCustomWebView,
      @NonNull Toolbar webviewToolbar) {
    this.rootView = rootView;
    this.webviewAppBarLayout = webviewAppBarLayout;
    this.webviewCustomWebView = webviewCustomWebView;
    this.webviewToolbar = webviewToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached, with no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.webviewAppBarLayout;
      AppBarLayout webviewAppBarLayout = rootView.findViewById(id);
      if (webviewAppBarLayout == null) {
        break missingId;
      }

      id = R.id.webviewCustomWebView;
      // The assignment casts the found view to CustomWebView. An element with this id of a
      // different class fails with ClassCastException in bind instead of being reported as
      // missing.
      CustomWebView webviewCustomWebView = rootView.findViewById(id);
      if (webviewCustomWebView == null) {
        break missingId;
      }

      id = R.id.webviewToolbar;
      Toolbar webviewToolbar = rootView.findViewById(id);
      if (webviewToolbar == null) {
        break missingId;
      }

      return new ActivityWebviewBinding((RelativeLayout) rootView, webviewAppBarLayout,
          webviewCustomWebView, webviewToolbar);
    }
    // Reached only through a break. getResourceName maps the stored id to its package:type/entry
    // name, for example one ending in id/webviewToolbar when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
