/*
 * Declares the View and UserActionsListener pair for the orders list: orders load by a status
 * string or a selected tab, can be canceled by adapter position, and the view can show an empty
 * state. This is the only listener here that does not extend LifeCycleContract.
 */
package br.com.ixderex.contracts;

import br.com.ixderex.models.Order;

import java.util.List;

public class ListOrdersFragmentContract {

    public interface View {

        void setOrders(List<Order> orders);

        void setEmptyList();

        Order getOrderAtPosition(int adapterPosition);

        void notifyOrderCanceled(int adapterPosition);

        void cancelDialogSuccess();

        void showFailureRequest(String failureMessage);

        boolean checkIsAdded();

        void showProgressBar();

        void hideProgressBar();
    }

    public interface UserActionsListener {

        void loadOrders(String status);

        void onBtCancelOrderClicked(int adapterPosition);

        void tabSelected(int position);
    }
}
