/*
 * Binds the activity_login layout to typed fields for its auto-login switch and row, its base
 * layout, three button layouts, and the mail and password inputs with their labels. inflate builds
 * the tree from the layout and passes the root to bind. bind checks ten ids in a fixed order, and
 * the object is created only once all ten are found. Callers read and write the inputs through the
 * public fields, and use getRoot to show the screen.
 */
package jp.gartanix.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import jp.gartanix.viewer.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loginAutoLoginLayout;

  @NonNull
  public final SwitchCompat loginAutoLoginSwitch;

  @NonNull
  public final RelativeLayout loginBaseLayout;

  @NonNull
  public final RelativeLayout loginFreeLoginBtnLayout;

  @NonNull
  public final RelativeLayout loginLoginBtnLayout;

  /**
   * An EditText, so callers read what was typed through getText on this field.
   */
  @NonNull
  public final EditText loginMailEditText;

  @NonNull
  public final TextView loginMailTextView;

  /**
   * Same kind of EditText as the mail field. Any masking of the text is set outside this class.
   */
  @NonNull
  public final EditText loginPassEditText;

  @NonNull
  public final TextView loginPassTextView;

  @NonNull
  public final RelativeLayout loginRealFreeLoginBtnLayout;

  /**
   * Private, with ten view arguments in the same order as bind's lookups. Adding a view means
   * changing this signature, the fields and bind together.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loginAutoLoginLayout, @NonNull SwitchCompat loginAutoLoginSwitch,
      @NonNull RelativeLayout loginBaseLayout, @NonNull RelativeLayout loginFreeLoginBtnLayout,
      @NonNull RelativeLayout loginLoginBtnLayout, @NonNull EditText loginMailEditText,
      @NonNull TextView loginMailTextView, @NonNull EditText loginPassEditText,
      @NonNull TextView loginPassTextView, @NonNull RelativeLayout loginRealFreeLoginBtnLayout) {
    this.rootView = rootView;
    this.loginAutoLoginLayout = loginAutoLoginLayout;
    this.loginAutoLoginSwitch = loginAutoLoginSwitch;
    this.loginBaseLayout = loginBaseLayout;
    this.loginFreeLoginBtnLayout = loginFreeLoginBtnLayout;
    this.loginLoginBtnLayout = loginLoginBtnLayout;
    this.loginMailEditText = loginMailEditText;
    this.loginMailTextView = loginMailTextView;
    this.loginPassEditText = loginPassEditText;
    this.loginPassTextView = loginPassTextView;
    this.loginRealFreeLoginBtnLayout = loginRealFreeLoginBtnLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root can get matching layout params, while the attach flag stays
    // false. Attaching happens in the next statement, and only works with a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Any null lookup breaks out of this block. The constructor call is then skipped, and the
    // throw reports the id most recently assigned.
    missingId: {
      id = R.id.loginAutoLoginLayout;
      RelativeLayout loginAutoLoginLayout = rootView.findViewById(id);
      if (loginAutoLoginLayout == null) {
        break missingId;
      }

      id = R.id.loginAutoLoginSwitch;
      SwitchCompat loginAutoLoginSwitch = rootView.findViewById(id);
      if (loginAutoLoginSwitch == null) {
        break missingId;
      }

      id = R.id.loginBaseLayout;
      RelativeLayout loginBaseLayout = rootView.findViewById(id);
      if (loginBaseLayout == null) {
        break missingId;
      }

      id = R.id.loginFreeLoginBtnLayout;
      RelativeLayout loginFreeLoginBtnLayout = rootView.findViewById(id);
      if (loginFreeLoginBtnLayout == null) {
        break missingId;
      }

      id = R.id.loginLoginBtnLayout;
      RelativeLayout loginLoginBtnLayout = rootView.findViewById(id);
      if (loginLoginBtnLayout == null) {
        break missingId;
      }

      id = R.id.loginMailEditText;
      EditText loginMailEditText = rootView.findViewById(id);
      if (loginMailEditText == null) {
        break missingId;
      }

      id = R.id.loginMailTextView;
      TextView loginMailTextView = rootView.findViewById(id);
      if (loginMailTextView == null) {
        break missingId;
      }

      id = R.id.loginPassEditText;
      EditText loginPassEditText = rootView.findViewById(id);
      if (loginPassEditText == null) {
        break missingId;
      }

      id = R.id.loginPassTextView;
      TextView loginPassTextView = rootView.findViewById(id);
      if (loginPassTextView == null) {
        break missingId;
      }

      // This is the last of the ten checks. Getting past it means every field about to be set is
      // non-null.
      id = R.id.loginRealFreeLoginBtnLayout;
      RelativeLayout loginRealFreeLoginBtnLayout = rootView.findViewById(id);
      if (loginRealFreeLoginBtnLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout to match getRoot. A layout whose top element is some
      // other type fails here with ClassCastException.
      return new ActivityLoginBinding((RelativeLayout) rootView, loginAutoLoginLayout,
          loginAutoLoginSwitch, loginBaseLayout, loginFreeLoginBtnLayout, loginLoginBtnLayout,
          loginMailEditText, loginMailTextView, loginPassEditText, loginPassTextView,
          loginRealFreeLoginBtnLayout);
    }
    // The id is resolved to its resource name so the message says which of the ten views was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
