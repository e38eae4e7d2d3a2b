package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class DishFragment_ViewBinder implements ViewBinder<DishFragment> {
  /**
   * Creates the binding that fills DishFragment's view fields; unbinding it clears them again.
   */
  @Override
  public Unbinder bind(final Finder finder, final DishFragment target, Object source) {
    return new DishFragment_ViewBinding<>(target, finder, source);
  }
}
