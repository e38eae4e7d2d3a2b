/*
 * Connects a MyAccountFragment to its layout. The constructor looks up each bound view by id,
 * casts it to the field's type and stores it in the fragment. It also wires the change-account,
 * change-group and add-card buttons to their click handlers. Those three views are kept in this
 * binding's own fields as well, because unbind needs them to remove the listeners after the
 * fragment's fields are cleared. unbind nulls every bound field, detaches the listeners and clears
 * target last, so a second call throws.
 */
package br.com.ixderex.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ixderex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class MyAccountFragment_ViewBinding<T extends MyAccountFragment> implements Unbinder {
  protected T target;

  private View view2131820810;

  private View view2131820816;

  private View view2131820821;

  /**
   * Every lookup is required, so a layout missing any of these ids makes the constructor fail; the
   * quoted description is what that failure reports.
   */
  public MyAccountFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.userImage = finder.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userEmail = finder.findRequiredViewAsType(source, R.id.userEmail, "field 'userEmail'", TextView.class);
    target.userBalance = finder.findRequiredViewAsType(source, R.id.userBalance, "field 'userBalance'", TextView.class);
    // Clickable views use findRequiredView plus castView, so the plain View can be saved for its
    // listener while the field still gets the Button type.
    view = finder.findRequiredView(source, R.id.btChangeAccount, "field 'btChangeAccount' and method 'onBtChangeAccountClicked'");
    target.btChangeAccount = finder.castView(view, R.id.btChangeAccount, "field 'btChangeAccount'", Button.class);
    view2131820810 = view;
    // The listener calls the captured constructor argument rather than this.target; unbind removes
    // the listener so the button no longer refers to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtChangeAccountClicked();
      }
    });
    // btNotifications is bound to a field but gets no click handler here.
    target.btNotifications = finder.findRequiredViewAsType(source, R.id.btNotifications, "field 'btNotifications'", Button.class);
    view = finder.findRequiredView(source, R.id.btChangeGroup, "field 'btChangeGroup' and method 'onBtChangeGroupClicked'");
    target.btChangeGroup = finder.castView(view, R.id.btChangeGroup, "field 'btChangeGroup'", Button.class);
    view2131820816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtChangeGroupClicked();
      }
    });
    target.groupImage = finder.findRequiredViewAsType(source, R.id.groupImage, "field 'groupImage'", ImageView.class);
    target.groupName = finder.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
    target.groupDeliveryTime = finder.findRequiredViewAsType(source, R.id.groupDeliveryTime, "field 'groupDeliveryTime'", TextView.class);
    // The field name differs from the id: R.id.userCards is stored in mRecyclerView.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.userCards, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyListText = finder.findRequiredViewAsType(source, R.id.emptyCardList, "field 'emptyListText'", TextView.class);
    target.emptyListTextError = finder.findRequiredViewAsType(source, R.id.emptyCardListError, "field 'emptyListTextError'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btAddCard, "field 'btAddCard' and method 'onBtAddCardClicked'");
    target.btAddCard = finder.castView(view, R.id.btAddCard, "field 'btAddCard'", Button.class);
    view2131820821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtAddCardClicked();
      }
    });
    target.linearLayout = finder.findRequiredViewAsType(source, R.id.listLayout, "field 'linearLayout'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is cleared last, so calling unbind twice fails here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImage = null;
    target.userName = null;
    target.userEmail = null;
    target.userBalance = null;
    target.btChangeAccount = null;
    target.btNotifications = null;
    target.btChangeGroup = null;
    target.groupImage = null;
    target.groupName = null;
    target.groupDeliveryTime = null;
    target.mRecyclerView = null;
    target.emptyListText = null;
    target.emptyListTextError = null;
    target.btAddCard = null;
    target.linearLayout = null;
    target.progressBar = null;

    // Listeners are removed through the saved views because the fragment's button fields were
    // already nulled above.
    view2131820810.setOnClickListener(null);
    view2131820810 = null;
    view2131820816.setOnClickListener(null);
    view2131820816 = null;
    view2131820821.setOnClickListener(null);
    view2131820821 = null;

    this.target = null;
  }
}
