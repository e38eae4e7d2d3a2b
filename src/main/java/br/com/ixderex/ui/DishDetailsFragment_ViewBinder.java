/*
 * Creates a DishDetailsFragment_ViewBinding for a DishDetailsFragment, binding its views and
 * returning the binding as its Unbinder.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DishDetailsFragment_ViewBinder implements ViewBinder<DishDetailsFragment> {
  @Override public Unbinder bind(Finder finder, DishDetailsFragment target, Object source) {
    return new DishDetailsFragment_ViewBinding<>(target, finder, source);
  }
}
