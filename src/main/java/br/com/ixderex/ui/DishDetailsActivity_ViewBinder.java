/*
 * Creates a DishDetailsActivity_ViewBinding for a DishDetailsActivity, binding its views and
 * returning the binding for a later unbind.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DishDetailsActivity_ViewBinder implements ViewBinder<DishDetailsActivity> {
  @Override public Unbinder bind(Finder finder, DishDetailsActivity target, Object source) {
    return new DishDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
