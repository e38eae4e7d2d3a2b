/*
 * Wires EditAccountFragment's bound view fields and click handlers to views found in the given
 * source, and undoes this in unbind. The constructor looks up each required view, casts it to the
 * field's type, and attaches debouncing click listeners that call the fragment's handler methods.
 * The two clickable views are kept in fields so unbind can detach their listeners.
 */
package br.com.ixderex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

// Generated code from Butter Knife. Do not modify!
public class EditAccountFragment_ViewBinding<T extends EditAccountFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View btChangePasswordView;

  private View btSaveView;

  public EditAccountFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.userImage = finder.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.userFirstName = finder.findRequiredViewAsType(source, R.id.userFirstName, "field 'userFirstName'", EditText.class);
    target.userPhone = finder.findRequiredViewAsType(source, R.id.userPhone, "field 'userPhone'", EditText.class);
    view = finder.findRequiredView(source, R.id.btChangePassword, "field 'btChangePassword' and method 'onBtChangePasswordClicked'");
    target.btChangePassword = finder.castView(view, R.id.btChangePassword, "field 'btChangePassword'", TextView.class);
    btChangePasswordView = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until the current one has been
    // handled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtChangePasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'onBtSaveClicked'");
    target.btSave = finder.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtSaveClicked();
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works once: the target is cleared at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImage = null;
    target.userFirstName = null;
    target.userPhone = null;
    target.btChangePassword = null;
    target.btSave = null;
    target.progressBar = null;

    // Detaching the listeners stops the views from keeping a reference to the fragment through the
    // click callbacks.
    btChangePasswordView.setOnClickListener(null);
    btChangePasswordView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;

    this.target = null;
  }
}
