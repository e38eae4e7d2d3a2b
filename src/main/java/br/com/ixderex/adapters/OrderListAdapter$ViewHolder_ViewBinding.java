/*
 * Looks up each view of an order row in the source and stores it in the matching ViewHolder field,
 * failing if a required view is missing or has the wrong type. It also puts a debounced click
 * listener on the cancel button that forwards to the holder's onClick. unbind reverses this: it
 * clears the holder's fields, detaches the listener and drops the holder, so it can run only once.
 */
package br.com.ixderex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class OrderListAdapter$ViewHolder_ViewBinding<T extends OrderListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still detach the click listener after the holder's btCancel
   * field has been cleared.
   */
  private View btCancelView;

  public OrderListAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.dishImage = finder.findRequiredViewAsType(source, R.id.dishImage, "field 'dishImage'", ImageView.class);
    target.dishPrice = finder.findRequiredViewAsType(source, R.id.dishPrice, "field 'dishPrice'", TextView.class);
    target.dishName = finder.findRequiredViewAsType(source, R.id.dishName, "field 'dishName'", TextView.class);
    target.menu = finder.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.deliveryLocation = finder.findRequiredViewAsType(source, R.id.deliveryLocation, "field 'deliveryLocation'", TextView.class);
    target.restaurantName = finder.findRequiredViewAsType(source, R.id.restaurantName, "field 'restaurantName'", TextView.class);
    view = finder.findRequiredView(source, R.id.btCancel, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.btCancel, "field 'btCancel'", TextView.class);
    btCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dishImage = null;
    target.dishPrice = null;
    target.dishName = null;
    target.menu = null;
    target.deliveryLocation = null;
    target.restaurantName = null;
    target.btCancel = null;

    btCancelView.setOnClickListener(null);
    btCancelView = null;

    this.target = null;
  }
}
