/*
 * Hands ButterKnife the binding for a MyAccountFragment by creating a
 * MyAccountFragment_ViewBinding from the target, finder and source.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAccountFragment_ViewBinder implements ViewBinder<MyAccountFragment> {
  @Override public Unbinder bind(Finder finder, MyAccountFragment target, Object source) {
    return new MyAccountFragment_ViewBinding<>(target, finder, source);
  }
}
