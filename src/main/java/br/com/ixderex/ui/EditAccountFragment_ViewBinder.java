/*
 * Butter Knife entry point for EditAccountFragment; bind hands the fragment, finder and source to
 * EditAccountFragment_ViewBinding, which performs the wiring.
 */
package br.com.ixderex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class EditAccountFragment_ViewBinder implements ViewBinder<EditAccountFragment> {
  @Override
  public Unbinder bind(final Finder finder, final EditAccountFragment target, Object source) {
    return new EditAccountFragment_ViewBinding<>(target, finder, source);
  }
}
