/*
 * Hands ButterKnife the binding for a ListOrdersFragment by creating a
 * ListOrdersFragment_ViewBinding from the target, finder and source.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListOrdersFragment_ViewBinder implements ViewBinder<ListOrdersFragment> {
  @Override public Unbinder bind(Finder finder, ListOrdersFragment target, Object source) {
    return new ListOrdersFragment_ViewBinding<>(target, finder, source);
  }
}
