/*
 * Fills DishActivity's @BindView fields from a view source and wires the logout button to
 * onBtLogOutClicked, then undoes both in unbind. All binding happens in the constructor, so the
 * target's fields are set once it returns. unbind may run only once and throws if called again.
 */
package br.com.ixderex.ui;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class DishActivity_ViewBinding<T extends DishActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View btLogoutView;

  public DishActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type; the string
    // names the field in that error.
    target.drawer = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'layout'", ViewGroup.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = finder.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.days_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.dateTitle = finder.findRequiredViewAsType(source, R.id.date_title, "field 'dateTitle'", TextView.class);
    target.arrow = finder.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btLogout, "field 'btLogout' and method 'onBtLogOutClicked'");
    target.btLogout = finder.castView(view, R.id.btLogout, "field 'btLogout'", TextView.class);
    btLogoutView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches onBtLogOutClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtLogOutClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawer = null;
    target.layout = null;
    target.toolbar = null;
    target.navigationView = null;
    target.mTabLayout = null;
    target.dateTitle = null;
    target.arrow = null;
    target.btLogout = null;

    // The listener holds the target, so it is removed through the kept view reference before that
    // reference is cleared.
    btLogoutView.setOnClickListener(null);
    btLogoutView = null;

    this.target = null;
  }
}
