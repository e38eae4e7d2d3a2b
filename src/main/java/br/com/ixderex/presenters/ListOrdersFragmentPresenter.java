/*
 * Drives the orders list screen: it loads orders for one of two scopes, picked by tab index, and
 * cancels an order chosen by its list position. Every request passes an anonymous Observer to
 * OrderRepositoryImpl and keeps the returned Subscription in subscription, which pause() cancels.
 * Loads are also kept in ordersSubscription, so a newer load can replace an older one. Only the
 * "today_and_future" scope writes its result into the repository's in-memory orders, and a
 * successful cancel removes that order from memory. View updates made from a reply are guarded by
 * checkIsAdded().
 */
package br.com.ixderex.presenters;

import android.util.Log;

import br.com.ixderex.MyApplication;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.LifeCycleContract;
import br.com.ixderex.contracts.ListOrdersFragmentContract;
import br.com.ixderex.models.Order;
import br.com.ixderex.repository.OrderRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class ListOrdersFragmentPresenter implements ListOrdersFragmentContract.UserActionsListener, LifeCycleContract {
  ListOrdersFragmentContract.View view;
  OrderRepositoryImpl orderRepository;
  /**
   * Holds the most recently started request, whether a load or a cancel; pause() unsubscribes only
   * this one.
   */
  private Subscription subscription;
  /**
   * Holds only the latest load, so loadOrders can cancel it without touching a cancel request held
   * in subscription.
   */
  private Subscription ordersSubscription;


  public ListOrdersFragmentPresenter(ListOrdersFragmentContract.View view, OrderRepositoryImpl orderRepository) {
    this.view = view;
    this.orderRepository = orderRepository;
  }

  /**
   * The scope string is sent to the repository and checked again in the callbacks; for example,
   * tabSelected(1) passes "older", so neither a result nor a 404 touches the in-memory orders.
   */
  @Override
  public void loadOrders(final String scope) {
    this.view.showProgressBar();

    Observer observer = new Observer<List<Order>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        // The error is read as a RetrofitException and handed, with the request key
        // "LOAD_ORDERS_EXCEPTION", to Util.getErrorMessageFromAPI to build the text for the view.
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "LOAD_ORDERS_EXCEPTION");

        // Caso em que não existem mais pedidos para exibir, por isso o código 404.
        if (error.getKind() == RetrofitException.Kind.HTTP && error.getResponse().code() == 404) {
          // Only an empty upcoming list says the local counts are stale; past orders don't count.
          if (scope.equals("today_and_future")) {
            orderRepository.updateOrdersInMemory(new ArrayList<Order>());
          }
        } else {
          // Any failure other than an HTTP 404 is shown to the user; a 404 is treated as an empty
          // result, so no message appears.
          if (view.checkIsAdded()) {
            view.showFailureRequest(errorMessage);
          }
        }

        // Runs for every failure, 404 included, so the progress bar stops and the list is cleared
        // either way.
        if (view.checkIsAdded()) {
          view.hideProgressBar();
          view.setEmptyList();
        }
      }

      @Override
      public void onNext(List<Order> orders) {
        // A successful upcoming reply replaces the repository's in-memory orders with this list.
        if (scope.equals("today_and_future")) {
          orderRepository.updateOrdersInMemory(orders);
        }

        if (view.checkIsAdded()) {
          view.hideProgressBar();
          view.setOrders(orders);
        }
      }
    };

    // A new load cancels the previous one, so a late reply can't fill the list of the tab now shown.
    if (ordersSubscription != null) {
      ordersSubscription.unsubscribe();
    }
    // Both fields point to the same Subscription, so either pause() or the next loadOrders call
    // can stop this load.
    subscription = ordersSubscription = orderRepository.getOrders(observer, scope, false);
  }

  /**
   * The date must already be in repository format, because the same value is used for the
   * in-memory delete; position is handed back to notifyOrderCanceled.
   */
  private void cancelOrder(String order_id, final String date, final int position) {
    this.view.showProgressBar();

    Observer observer = new Observer<Order>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "CANCEL_ORDER_EXCEPTION");

        if (view.checkIsAdded()) {
          view.hideProgressBar();
          view.showFailureRequest(errorMessage);
        }
      }

      @Override
      public void onNext(Order order) {
        // The in-memory entry is found by the dish id of the returned order plus the date given by
        // the caller, not by the order id.
        orderRepository.deleteOrderInMemory(order.getDish().getId(), date);

        // Analytics are sent before the checkIsAdded() check, so they are recorded even when the
        // fragment has been removed.
        mixpanelCancelOrderTrack(order);

        if (view.checkIsAdded()) {
          view.hideProgressBar();
          view.cancelDialogSuccess();
          view.notifyOrderCanceled(position);
        }
      }
    };

    // This overwrites subscription, so pause() now cancels this request instead of a running load;
    // ordersSubscription is left as it is.
    subscription = orderRepository.cancelOrder(observer, order_id, true);
  }

  @Override
  public void onBtCancelOrderClicked(int position) {
    Order order = view.getOrderAtPosition(position);
    // The row's date goes through Util.convertToRepositoryFormat before the request, since
    // cancelOrder later uses it to find the in-memory entry.
    cancelOrder(order.getId(), Util.convertToRepositoryFormat(order.getDate()), position);
  }

  @Override
  public void tabSelected(int position) {
    // The old tab's rows are cleared before loading; position 0 loads upcoming orders and any
    // other index loads past ones, so 1 and 2 both give "older".
    view.setEmptyList();

    if (position == 0) {
      loadOrders("today_and_future");
    } else {
      loadOrders("older");
    }
  }

  @Override
  public void resume() {

  }

  @Override
  public void pause() {
    // Cancels only the last request started; resume() does not restart it.
    if (this.subscription != null) {
      if (!this.subscription.isUnsubscribed()) {
        this.subscription.unsubscribe();
      }
    }
  }

  /**
   * Sends a "Canceled an Order" analytics event with dish, code, menu, promotion and date, then
   * lowers the profile's "Orders count" by one; a JSONException while building the properties is
   * logged and both calls are skipped.
   */
  public void mixpanelCancelOrderTrack(Order order) {
    try {
      JSONObject props = new JSONObject();
      props.put("Dish name", order.getDish().getName());
      props.put("Dish Id", order.getDish().getId());
      props.put("Order Code", order.getCode());
      props.put("Menu", order.getMenu_kind());
      props.put("Promoted", order.is_promoted());
      props.put("Date", order.getDate());
      MyApplication.getMixPanelInstance().track("Canceled an Order", props);

      MyApplication.getMixPanelInstance().getPeople().increment("Orders count", -1);

    } catch (JSONException exp) {
      Log.e("MYAPP", "Unable to add properties to JSONObject", exp);
    }
  }


}
