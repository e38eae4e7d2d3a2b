/*
 * Creates the view binding for a DishGridAdapter holder by passing the finder, holder and root
 * view to DishGridAdapter$ViewHolder_ViewBinding.
 */
package br.com.ixderex.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DishGridAdapter$ViewHolder_ViewBinder implements ViewBinder<DishGridAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DishGridAdapter.ViewHolder target, Object source) {
    return new DishGridAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
