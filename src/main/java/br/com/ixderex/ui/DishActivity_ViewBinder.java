/*
 * Creates a DishActivity_ViewBinding for a DishActivity, which binds its views and is returned as
 * the Unbinder.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DishActivity_ViewBinder implements ViewBinder<DishActivity> {
  @Override public Unbinder bind(Finder finder, DishActivity target, Object source) {
    return new DishActivity_ViewBinding<>(target, finder, source);
  }
}
