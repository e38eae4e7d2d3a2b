/*
 * Binds a MainFragment's Facebook login button and its login and sign-up buttons by id. Clicks on
 * the two buttons go to btLoginClicked and btSignUpClicked, each along with the clicked view. Each
 * clickable view is also kept in a field of this binding so unbind can remove its listener. unbind
 * nulls the fragment's fields and then target, so it can run only once.
 */
package br.com.ixderex.ui;

import android.view.View;
import android.widget.Button;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.login.widget.LoginButton;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  private View view2131820707;

  private View view2131820801;

  public MainFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.faceLoginButton = finder.findRequiredViewAsType(source, R.id.login_button, "field 'faceLoginButton'", LoginButton.class);
    view = finder.findRequiredView(source, R.id.btLogin, "field 'btLogin' and method 'btLoginClicked'");
    target.btLogin = finder.castView(view, R.id.btLogin, "field 'btLogin'", Button.class);
    view2131820707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the LoginFragment binding, the clicked view p0 is passed on to the handler.
        target.btLoginClicked(p0);
      }
    });
    // The local view variable is reused for the second button after the first has been saved in
    // its own field.
    view = finder.findRequiredView(source, R.id.btSignUp, "field 'btSignUp' and method 'btSignUpClicked'");
    target.btSignUp = finder.castView(view, R.id.btSignUp, "field 'btSignUp'", Button.class);
    view2131820801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSignUpClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.faceLoginButton = null;
    target.btLogin = null;
    target.btSignUp = null;

    view2131820707.setOnClickListener(null);
    view2131820707 = null;
    view2131820801.setOnClickListener(null);
    view2131820801 = null;

    // Cleared last, so calling unbind a second time fails at the null check instead of touching
    // views that were already released.
    this.target = null;
  }
}
