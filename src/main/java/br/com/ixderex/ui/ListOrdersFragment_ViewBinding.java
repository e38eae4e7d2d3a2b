/*
 * Wires four views of the orders fragment. The constructor finds each one by id in source, casts
 * it to the field's type and assigns it. unbind nulls all four and drops the target, so the
 * fragment holds no views once it is unbound.
 */
package br.com.ixderex.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Assigns ListOrdersFragment's list, tabs, progress bar and empty text. unbind clears them on the
 * same target.
 */
public class ListOrdersFragment_ViewBinding<T extends ListOrdersFragment> implements Unbinder {
  protected T target;

  /**
   * The lookups run in order, so if the third one throws, the first two fields are already
   * assigned on the target.
   */
  public ListOrdersFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.ordersList, "field 'mRecyclerView'", RecyclerView.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Valid only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor set is cleared here, so a newly added binding needs a matching
    // null line.
    target.mRecyclerView = null;
    target.mTabLayout = null;
    target.mProgressBar = null;
    target.mEmptyView = null;

    // Dropping the target releases this binding's own reference to the fragment.
    this.target = null;
  }
}
