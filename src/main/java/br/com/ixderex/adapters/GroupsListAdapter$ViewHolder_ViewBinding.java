/*
 * Wires a group row holder to its name and location text views and its join button, and sends
 * debounced join clicks to the holder's onClick. All three lookups are required, so a layout
 * missing any of these ids throws during binding rather than leaving a null field. unbind clears
 * the fields and the button listener, and throws if it is called a second time.
 */
package br.com.ixderex.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class GroupsListAdapter$ViewHolder_ViewBinding<T extends GroupsListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View btJoinGroupView;

  public GroupsListAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.groupName = finder.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
    target.groupLocation = finder.findRequiredViewAsType(source, R.id.groupLocation, "field 'groupLocation'", TextView.class);
    view = finder.findRequiredView(source, R.id.btJoinGroup, "field 'btJoinGroup'");
    target.btJoinGroup = finder.castView(view, R.id.btJoinGroup, "field 'btJoinGroup'", Button.class);
    btJoinGroupView = view;
    // The listener captures the final target, which is why unbind has to remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupName = null;
    target.groupLocation = null;
    target.btJoinGroup = null;

    btJoinGroupView.setOnClickListener(null);
    btJoinGroupView = null;

    this.target = null;
  }
}
