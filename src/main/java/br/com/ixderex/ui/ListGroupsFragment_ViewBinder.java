/*
 * Hands ButterKnife the binding for a ListGroupsFragment by creating a
 * ListGroupsFragment_ViewBinding from the target, finder and source.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListGroupsFragment_ViewBinder implements ViewBinder<ListGroupsFragment> {
  @Override public Unbinder bind(Finder finder, ListGroupsFragment target, Object source) {
    return new ListGroupsFragment_ViewBinding<>(target, finder, source);
  }
}
