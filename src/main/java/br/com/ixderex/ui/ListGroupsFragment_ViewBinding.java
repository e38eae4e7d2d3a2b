/*
 * Wires the group-list fragment's views. The constructor looks up two views by id in source and
 * writes them straight into the fragment's package-visible fields. unbind sets those fields back
 * to null, so the fragment keeps no reference to views that are gone.
 */
package br.com.ixderex.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Assigns ListGroupsFragment's list and progress bar. unbind clears them on the same target.
 */
public class ListGroupsFragment_ViewBinding<T extends ListGroupsFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to tell a first call from
   * a repeated one.
   */
  protected T target;

  /**
   * source is whatever the Finder searches, such as a root view, and the target's fields are set
   * in place rather than returned.
   */
  public ListGroupsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerViewList, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Valid only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.progressBar = null;

    this.target = null;
  }
}
