/*
 * Wires a card row holder to its views: it looks up the info text view and the delete button,
 * stores them on the holder, and sends debounced delete clicks to the holder's onClick. unbind
 * undoes all of this and can run only once.
 */
package br.com.ixderex.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class CardListAdapter$ViewHolder_ViewBinding<T extends CardListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View btDeleteView;

  public CardListAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.cardInfo = finder.findRequiredViewAsType(source, R.id.cardInfo, "field 'cardInfo'", TextView.class);
    View view;
    // Required lookups throw when the layout lacks the id, so a row layout without btDelete fails
    // at bind time, not on first click.
    view = finder.findRequiredView(source, R.id.btDelete, "field 'btDelete'");
    target.btDelete = finder.castView(view, R.id.btDelete, "field 'btDelete'", ImageButton.class);
    btDeleteView = view;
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

    target.cardInfo = null;
    target.btDelete = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    btDeleteView.setOnClickListener(null);
    btDeleteView = null;

    this.target = null;
  }
}
