/*
 * Connects a LoginFragment to its layout. The constructor looks up the email and password fields,
 * the Facebook login button and the login button by id, stores each in the fragment, and sends
 * login-button clicks to onBtLogingClicked. unbind reverses all of this and works only once.
 */
package br.com.ixderex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.login.widget.LoginButton;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View view2131820707;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.email = finder.findRequiredViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
    target.password = finder.findRequiredViewAsType(source, R.id.etPassword, "field 'password'", EditText.class);
    target.faceBtLogin = finder.findRequiredViewAsType(source, R.id.login_button, "field 'faceBtLogin'", LoginButton.class);
    // findRequiredView fails if btLogin is missing from the layout; the quoted text names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.btLogin, "field 'btLogin' and method 'onBtLogingClicked'");
    target.btLogin = finder.castView(view, R.id.btLogin, "field 'btLogin'", Button.class);
    // The clicked view is kept here so unbind can detach its listener after the fragment's field
    // is cleared.
    view2131820707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtLogingClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.email = null;
    target.password = null;
    target.faceBtLogin = null;
    target.btLogin = null;

    view2131820707.setOnClickListener(null);
    view2131820707 = null;

    this.target = null;
  }
}
