/*
 * Fills DishDetailsFragment's eight @BindView fields from a view source and connects the order and
 * cancel buttons to their click handlers, reversing all of it in unbind. Binding happens entirely
 * in the constructor. unbind nulls the fields, detaches both listeners and then clears target, so
 * a second call throws IllegalStateException.
 */
package br.com.ixderex.ui;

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

public class DishDetailsFragment_ViewBinding<T extends DishDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * Button views kept separately so unbind can still remove their listeners after the target's
   * fields are nulled.
   */
  private View btOrderView;

  private View btCancelView;

  public DishDetailsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, naming the field from the description string.
    target.dishImage = finder.findRequiredViewAsType(source, R.id.dishImage, "field 'dishImage'", ImageView.class);
    target.dishName = finder.findRequiredViewAsType(source, R.id.dishName, "field 'dishName'", TextView.class);
    target.dishPrice = finder.findRequiredViewAsType(source, R.id.dishPrice, "field 'dishPrice'", TextView.class);
    target.dishAbout = finder.findRequiredViewAsType(source, R.id.dishAbout, "field 'dishAbout'", TextView.class);
    view = finder.findRequiredView(source, R.id.btOrder, "field 'btOrder' and method 'onBtOrderClickListener'");
    target.btOrder = finder.castView(view, R.id.btOrder, "field 'btOrder'", Button.class);
    btOrderView = view;
    // Debounced, so a quick double tap calls onBtOrderClickListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtOrderClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btCancel, "field 'btCancel' and method 'onBtCancelClickListener'");
    target.btCancel = finder.castView(view, R.id.btCancel, "field 'btCancel'", Button.class);
    btCancelView = view;
    // Same debouncing as the order button, applied to the cancel handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtCancelClickListener();
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBarDishImage, "field 'progressBar'", ProgressBar.class);
    target.imageOverlay = finder.findRequiredViewAsType(source, R.id.content_overlay, "field 'imageOverlay'", ImageOverlay.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dishImage = null;
    target.dishName = null;
    target.dishPrice = null;
    target.dishAbout = null;
    target.btOrder = null;
    target.btCancel = null;
    target.progressBar = null;
    target.imageOverlay = null;

    // The listeners capture the target, so removing them stops the buttons from keeping the
    // fragment referenced.
    btOrderView.setOnClickListener(null);
    btOrderView = null;
    btCancelView.setOnClickListener(null);
    btCancelView = null;

    this.target = null;
  }
}
