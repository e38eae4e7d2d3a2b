/*
 * Presents one dish's detail screen and places or cancels its order through OrderRepository. An
 * order needs a phone in the session: without one the view asks for it, the user is updated, and
 * the order is created only after that succeeds. On success the in-memory orders change, an
 * animation plays and the view refreshes after a delay; on failure the message shows and the view
 * refreshes at once.
 */
package br.com.ixderex.presenters;

import android.os.Handler;

import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.DishDetailsFragmentContract;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.Order;
import br.com.ixderex.repository.OrderRepository;
import br.com.ixderex.repository.UserRepository;
import br.com.ixderex.repository.UserRepositoryImpl;

import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;

public class DishDetailsFragmentPresenter implements DishDetailsFragmentContract.UserActionsListener {
    private DishDetailsFragmentContract.View view;
    private OrderRepository orderRepository;
    /**
     * Stays null until onDialogBtPhoneClicked creates it, which is the only path into updateUser.
     */
    private UserRepository userRepository;
    private SessionManager mSessionManager;
    private Subscription subscription;

    public DishDetailsFragmentPresenter(DishDetailsFragmentContract.View view, OrderRepository orderRepository, SessionManager mSessionManager) {
        this.view = view;
        this.orderRepository = orderRepository;
        this.mSessionManager = mSessionManager;
    }

    @Override
    public void onBtOrderClickListener() {
        if (!mSessionManager.hasPhone())
            view.getUserPhone();
        else {
            createOrder(view.getDish(), view.getDate(), view.getMenu());
        }
    }

    @Override
    public void onBtCancelClickListener() {
        cancelOrder(view.getDish(), view.getDate(), view.getMenu());
    }

    @Override
    public void onDialogBtPhoneClicked(String phone) {
        userRepository = new UserRepositoryImpl();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        updateUser(mSessionManager.getCurrentUser().getId(), params);
    }

    private void updateUser(String userId, final HashMap<String, String> params) {
        // Read before the request so that onNext stores the same phone in the session once the
        // server accepts it.
        final String userPhone = params.get("phone");
        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String error = Util.getErrorMessageFromAPI((RetrofitException) e, "UPDATE_USER_EXCEPTION");
                if(view.checkIsAdded())
                    view.showFailureRequest(error);
            }

            @Override
            public void onNext(ResponseBody response) {
                // The session is updated before the view check, so the phone is kept even if the
                // screen has gone. The order then uses the dish, date and menu read fresh from the
                // view.
                mSessionManager.updatePhone(userPhone);
                if(view.checkIsAdded())
                    createOrder(view.getDish(), view.getDate(), view.getMenu());
            }
        };

        subscription = userRepository.updateUser(observer, userId, params);
    }

    private void createOrder(final Dish dish, final String date, String menu) {
        // The spinner shows at once; on success no hide call is made here, unlike cancelOrder.
        view.showImageOverlayProgress();
        Observer<Order> observer = new Observer<Order>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String error = Util.getErrorMessageFromAPI((RetrofitException) e, "CREATE_ORDER_EXCEPTION");
                if(view.checkIsAdded()) {
                    view.showFailureRequest(error);
                    // The spinner shown when the request started goes, and the overlay shows the
                    // orders as they stand.
                    view.hideImageOverlayProgress();
                    view.updateView();
                }
            }

            @Override
            public void onNext(Order order) {
                // Records the order in memory using the dish from the reply, so later in-memory
                // lookups include it.
                orderRepository.createOrderInMemory(order.getDish(), date);
                view.mixpanelCreateOrderTrack(order);
                view.startOrderCreatedAnimation();
                // The refresh waits 4200 ms so the created animation can play first, and the check
                // skips it if the fragment has left. Handler() binds to the calling thread's
                // Looper, so onNext must run on a looper thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(view.checkIsAdded())
                            view.updateView();
                    }
                }, 4200);

            }
        };
        subscription = orderRepository.createOrder(observer, dish, menu, date, true);
    }

    /**
     * Mirrors createOrder, but sends only the dish id and, on success, hides the spinner before
     * the canceled animation.
     */
    private void cancelOrder(final Dish dish, final String date, String menu) {
        view.showImageOverlayProgress();
        Observer<Order> observer = new Observer<Order>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String error = Util.getErrorMessageFromAPI((RetrofitException) e, "CANCEL_ORDER_EXCEPTION");
                if(view.checkIsAdded()) {
                    view.showFailureRequest(error);
                    // The spinner shown when the request started goes, and the overlay shows the
                    // orders as they stand.
                    view.hideImageOverlayProgress();
                    view.updateView();
                }
            }

            @Override
            public void onNext(Order order) {
                // Removes the in-memory record by the dish this method was given, whereas
                // createOrder records it by the dish in the reply.
                orderRepository.deleteOrderInMemory(dish, date);
                view.mixpanelCancelOrderTrack(order);
                view.hideImageOverlayProgress();
                view.startOrderCanceledAnimation();
                // Uses the same 4200 ms delay as after creating, which gives the canceled
                // animation time before updateView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(view.checkIsAdded())
                            view.updateView();
                    }
                }, 4200);

            }
        };

        subscription = orderRepository.cancelOrder(observer, dish.getId(), menu, date, true);
    }

    /**
     * Both lookups use the view's current dish id and date, so they follow whichever dish the view
     * shows.
     */
    @Override
    public boolean hasOrder() {
        return orderRepository.hasOrder(view.getDishId(), view.getDate());
    }

    @Override
    public int getQuantity() {
        return orderRepository.getOrderQuantity(view.getDishId(), view.getDate());
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        // Only the latest request is cancelled; a refresh that is already posted still runs, but
        // it checks checkIsAdded first.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
