/*
 * Binds view_custom_webview, a RelativeLayout root holding a required progress bar and a required
 * WebView. inflate builds the tree and passes it to bind. bind finds both children by id and
 * throws a NullPointerException naming the first absent one. The holder exists only when both
 * children were found.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class ViewCustomWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar viewCustomeWebviewProgressBar;

  @NonNull
  public final WebView viewCustomeWebviewWebView;

  private ViewCustomWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar viewCustomeWebviewProgressBar,
      @NonNull WebView viewCustomeWebviewWebView) {
    this.rootView = rootView;
    this.viewCustomeWebviewProgressBar = viewCustomeWebviewProgressBar;
    this.viewCustomeWebviewWebView = viewCustomeWebviewWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root and not the parent. A parent given
    // here only shapes LayoutParams, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(R.layout.view_custom_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    missingId: {
      // The progress bar is checked first, so if both children are missing the message names the
      // progress bar's id.
      id = R.id.viewCustomeWebviewProgressBar;
      ProgressBar viewCustomeWebviewProgressBar = rootView.findViewById(id);
      if (viewCustomeWebviewProgressBar == null) {
        break missingId;
      }

      id = R.id.viewCustomeWebviewWebView;
      WebView viewCustomeWebviewWebView = rootView.findViewById(id);
      if (viewCustomeWebviewWebView == null) {
        break missingId;
      }

      // Reached only when both children were found. The root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ViewCustomWebviewBinding((RelativeLayout) rootView, viewCustomeWebviewProgressBar,
          viewCustomeWebviewWebView);
    }
    // id holds whichever lookup failed, and getResourceName converts it to a package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
