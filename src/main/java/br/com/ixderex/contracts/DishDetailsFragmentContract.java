/*
 * Declares the View and UserActionsListener pair for one dish's detail screen. The view supplies
 * the dish, date, menu and id and runs the order animations, while the listener handles order,
 * cancel and phone-dialog taps.
 */
package br.com.ixderex.contracts;

import br.com.ixderex.models.Dish;
import br.com.ixderex.models.Order;

public class DishDetailsFragmentContract {
    public interface View {
        void startOrderCreatedAnimation();

        void startOrderCanceledAnimation();

        void showImageOverlayProgress();

        void hideImageOverlayProgress();

        void showFailureRequest(String message);

        boolean checkIsAdded();

        void updateView();

        /**
         * Returns nothing: the presenter calls it when the session has no phone, and the phone
         * then comes back through onDialogBtPhoneClicked.
         */
        void getUserPhone();

        void mixpanelCreateOrderTrack(Order order);

        void mixpanelCancelOrderTrack(Order order);

        Dish getDish();

        String getDate();

        String getMenu();

        String getDishId();
    }

    public interface UserActionsListener extends LifeCycleContract{

        void onBtOrderClickListener();

        void onBtCancelClickListener();

        void onDialogBtPhoneClicked(String phone);

        boolean hasOrder();

        int getQuantity();
    }
}
