/*
 * Hands ButterKnife the binding for a LoginActivity by creating a LoginActivity_ViewBinding from
 * the target, finder and source.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
