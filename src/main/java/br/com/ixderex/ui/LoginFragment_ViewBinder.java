/*
 * Hands ButterKnife the binding for a LoginFragment by creating a LoginFragment_ViewBinding from
 * the target, finder and source.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginFragment_ViewBinder implements ViewBinder<LoginFragment> {
  @Override public Unbinder bind(Finder finder, LoginFragment target, Object source) {
    return new LoginFragment_ViewBinding<>(target, finder, source);
  }
}
