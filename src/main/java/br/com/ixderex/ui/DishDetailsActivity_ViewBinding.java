/*
 * ButterKnife's binder for DishDetailsActivity. The constructor looks up the toolbar in source and
 * stores it on the target. unbind sets that field to null and drops its own reference to the
 * target, so neither keeps the views alive.
 */
package br.com.ixderex.ui;

import android.support.v7.widget.Toolbar;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Assigns DishDetailsActivity's toolbar. unbind clears it on the same target.
 */
public class DishDetailsActivity_ViewBinding<T extends DishDetailsActivity> implements Unbinder {
  protected T target;

  public DishDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws if the layout has no toolbar or it is not a Toolbar.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Valid only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
