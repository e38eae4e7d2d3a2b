/*
 * Hands ButterKnife the binding for a MainFragment by creating a MainFragment_ViewBinding from the
 * target, finder and source.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainFragment_ViewBinder implements ViewBinder<MainFragment> {
  @Override public Unbinder bind(Finder finder, MainFragment target, Object source) {
    return new MainFragment_ViewBinding<>(target, finder, source);
  }
}
