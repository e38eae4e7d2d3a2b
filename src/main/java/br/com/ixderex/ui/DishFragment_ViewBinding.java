/*
 * ButterKnife's binder for DishFragment. The constructor finds the progress bar, the grid and the
 * tab strip in source by id and stores them in the fragment's fields. unbind sets all three to
 * null and drops the fragment. The fields hold views only between binding and unbind. The lookups
 * run in field order, so a missing view stops binding at that view and leaves the later fields
 * unset.
 */
package br.com.ixderex.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Assigns DishFragment's progress bar, grid and category tabs. unbind clears them on the same
 * target.
 */
public class DishFragment_ViewBinding<T extends DishFragment> implements Unbinder {
  protected T target;

  public DishFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerViewList, "field 'mRecyclerView'", RecyclerView.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Valid only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
