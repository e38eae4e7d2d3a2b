/*
 * Creates the binding that attaches an order row's views and its cancel click handler to an
 * OrderListAdapter ViewHolder.
 */
package br.com.ixderex.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListAdapter$ViewHolder_ViewBinder implements ViewBinder<OrderListAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, OrderListAdapter.ViewHolder target, Object source) {
    return new OrderListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
