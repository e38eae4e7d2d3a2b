/*
 * Wires a dish grid holder to whichever views its layout has. Every lookup is optional because one
 * holder class serves both the header and the dish layouts, so a field whose view is missing from
 * the inflated layout stays null. The image and the two order buttons send debounced clicks to the
 * holder's onClick. unbind nulls every field and detaches only the listeners that were actually
 * attached.
 */
package br.com.ixderex.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ixderex.ImageOverlay;
import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class DishGridAdapter$ViewHolder_ViewBinding<T extends DishGridAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View dishImageView;

  private View btOrderView;

  private View btCancelOrderView;

  public DishGridAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findOptionalView returns null instead of throwing when the id is absent, and the null check
    // below then skips the listener setup.
    view = finder.findOptionalView(source, R.id.dish_image);
    target.dishImage = finder.castView(view, R.id.dish_image, "field 'dishImage'", ImageView.class);
    if (view != null) {
      dishImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    target.imageOverlay = finder.findOptionalViewAsType(source, R.id.content_overlay, "field 'imageOverlay'", ImageOverlay.class);
    target.dishName = finder.findOptionalViewAsType(source, R.id.dish_name, "field 'dishName'", TextView.class);
    target.headerTitle = finder.findOptionalViewAsType(source, R.id.textView, "field 'headerTitle'", TextView.class);
    target.dish_price = finder.findOptionalViewAsType(source, R.id.dish_price, "field 'dish_price'", TextView.class);
    target.mProgressBar = finder.findOptionalViewAsType(source, R.id.progressBarDishImage, "field 'mProgressBar'", ProgressBar.class);
    view = finder.findOptionalView(source, R.id.bt_order);
    target.btOrder = finder.castView(view, R.id.bt_order, "field 'btOrder'", Button.class);
    if (view != null) {
      btOrderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.bt_cancel_order);
    target.btCancelOrder = finder.castView(view, R.id.bt_cancel_order, "field 'btCancelOrder'", Button.class);
    if (view != null) {
      btCancelOrderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dishImage = null;
    target.imageOverlay = null;
    target.dishName = null;
    target.headerTitle = null;
    target.dish_price = null;
    target.mProgressBar = null;
    target.btOrder = null;
    target.btCancelOrder = null;

    // Each view reference is null-checked because it was stored only when its lookup found the
    // view.
    if (dishImageView != null) {
      dishImageView.setOnClickListener(null);
      dishImageView = null;
    }
    if (btOrderView != null) {
      btOrderView.setOnClickListener(null);
      btOrderView = null;
    }
    if (btCancelOrderView != null) {
      btCancelOrderView.setOnClickListener(null);
      btCancelOrderView = null;
    }

    this.target = null;
  }
}
