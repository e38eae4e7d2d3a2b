/*
 * Creates the view binding for a CardListAdapter row holder by passing the finder, holder and root
 * view to CardListAdapter$ViewHolder_ViewBinding.
 */
package br.com.ixderex.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardListAdapter$ViewHolder_ViewBinder implements ViewBinder<CardListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CardListAdapter.ViewHolder target, Object source) {
    return new CardListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
