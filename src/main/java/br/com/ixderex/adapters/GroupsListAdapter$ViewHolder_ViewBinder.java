/*
 * Creates the view binding for a GroupsListAdapter holder by passing the finder, holder and root
 * view to GroupsListAdapter$ViewHolder_ViewBinding.
 */
package br.com.ixderex.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupsListAdapter$ViewHolder_ViewBinder implements ViewBinder<GroupsListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, GroupsListAdapter.ViewHolder target, Object source) {
    return new GroupsListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
