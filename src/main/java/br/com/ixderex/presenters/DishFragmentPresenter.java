/*
 * Drives the dish grid screen: it loads the dishes for a tab's date, groups them under category
 * headers, and creates or cancels orders for a tapped dish. A click stores its adapter position in
 * a field, so the later phone dialog callbacks act on the same dish. If the session has no phone,
 * the order waits until updateUser saves one, and then createOrder runs. Each request reports
 * through an RxJava Observer whose view work runs only while view.checkIsAdded() is true. pause()
 * unsubscribes whichever request was last assigned to subscription, and a successful order updates
 * the repository's in-memory orders and sends analytics events.
 */
package br.com.ixderex.presenters;

import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.util.Log;

import br.com.ixderex.MyApplication;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.adapters.DishGridAdapter;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.DishFragmentContract;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GridItem;
import br.com.ixderex.models.HeaderItem;
import br.com.ixderex.models.Order;
import br.com.ixderex.repository.DishRepository;
import br.com.ixderex.repository.OrderRepository;
import br.com.ixderex.repository.UserRepository;
import br.com.ixderex.repository.UserRepositoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class DishFragmentPresenter implements DishFragmentContract.UserActionsListener {

    private DishRepository dishRepository;
    private OrderRepository orderRepository;
    private DishFragmentContract.View view;
    private SessionManager mSessionManager;
    private UserRepository userRepository;
    /**
     * Category names in order of first appearance, rebuilt by prepareList and passed to
     * view.inflateTabs after each load.
     */
    private ArrayList<String> headers;
    /**
     * Holds only the most recently assigned request, so pause() cannot cancel earlier ones that
     * are still running.
     */
    private Subscription subscription;
    /**
     * Adapter position of the last order or cancel click, read back by the phone dialog callbacks,
     * which get no position of their own.
     */
    private int position;

    public DishFragmentPresenter(DishFragmentContract.View view, DishRepository dishRepository,
                                 OrderRepository orderRepository, SessionManager sessionManager){
        this.dishRepository = dishRepository;
        this.orderRepository = orderRepository;
        this.mSessionManager = sessionManager;
        this.view = view;
    }

    @Override
    public void onBtOrderClicked(int adapterPosition) {
        // Must be stored before the phone dialog opens, since onDialogBtPhoneClicked and
        // onDialogCancelBtPhoneClicked rely on it.
        position = adapterPosition;
        Dish dish = view.getDishClicked(adapterPosition);
        String date = view.getdate();

        // Without a stored phone, no order is sent here; the dialog result re-enters through
        // onDialogBtPhoneClicked or onDialogCancelBtPhoneClicked.
        if(!mSessionManager.hasPhone()){
            this.view.getUserPhone();
        } else {
            createOrder(dish, date, view.getMenu(), adapterPosition);
        }
    }

    @Override
    public void onDialogBtPhoneClicked(String userPhone) {
        Dish dish = view.getDishClicked(position);
        String date = view.getdate();

        // userRepository stays null until this point, and updateUser depends on this assignment.
        userRepository = new UserRepositoryImpl();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", userPhone);

        // Dish, date and position are carried through so the order can be created once the phone
        // update succeeds.
        updateUser(mSessionManager.getCurrentUser().getId(), params, dish, date, position);

    }

    @Override
    public void onDialogCancelBtPhoneClicked() {
        // Refreshes the clicked row so it leaves its pending state without placing an order.
        this.view.updateView(position);
    }

    @Override
    public void onBtCancelOrderClicked(int adapterPosition) {
        position = adapterPosition;
        Dish dish = view.getDishClicked(adapterPosition);
        String date = view.getdate();
        cancelOrder(dish.getId(), dish, date, adapterPosition);
    }

    @Override
    public void onDishImageClicked(int adapterPosition) {
        Dish dish = view.getDishClicked(adapterPosition);
        this.view.startDishDetailsActivity(dish, adapterPosition);
    }

    @Override
    public void loadDishes(final int tabPosition, String menu) {

        // The same tabPosition-to-date conversion is passed to getDishes below, so the view's date
        // matches the request.
        view.setDate(Util.tabPostionToDate(tabPosition));
        view.showLoadInProgress();

        Observer<List<Dish>> observer = new Observer<List<Dish>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // The cast assumes the repository reports failures as RetrofitException.
                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "LOAD_DISHES_EXCEPTION");

                // An HTTP 404 shows no error; the view moves to tab tabPosition + 1, so a 404 on
                // tab 2 switches to tab 3.
                if (error.getKind() == RetrofitException.Kind.HTTP && error.getResponse().code() == 404) {
                    if(view.checkIsAdded()){
                        view.changeTabDate(tabPosition + 1);
                        view.toogleTitleArrow();
                    }

                } else {
                    if(view.checkIsAdded()){
                        view.showFailureRequest(errorMessage);
                    }
                }
            }

            @Override
            public void onNext(List<Dish> mDishes) {
                if(view.checkIsAdded()){
                    // prepareList runs first because it rebuilds headers, which inflateTabs uses
                    // on the next line.
                    view.showDishes(prepareList(mDishes));
                    view.inflateTabs(headers);
                }

            }
        };

        subscription = dishRepository.getDishes(Util.tabPostionToDate(tabPosition),
                menu , observer, false);

    }


    /**
     * Sends the phone update and, on success, saves the phone in the session and goes on to
     * createOrder with the original dish, date and position.
     */
    private void updateUser(String id, HashMap<String, String> params, final Dish dish, final String date, final int adapterPosition){

        final String userPhone = params.get("phone");

        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "UPDATE_USER_EXCEPTION");
                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                // Saved before the isAdded check, so the phone is kept even if the view is gone
                // and the order is skipped.
                mSessionManager.updatePhone(userPhone);

                if(view.checkIsAdded()){
                    createOrder(dish, date, view.getMenu(), adapterPosition);
                }
            }
        };

        subscription = userRepository.updateUser(observer, id, params);
    }

    /**
     * The view holder is fetched before the request so the success callback can animate that same
     * row.
     */
    private void createOrder(Dish dish, final String date, String menu, final int adapterPosition) {

        final DishGridAdapter.ViewHolder holder = view.getViewHolder(adapterPosition);

        Observer<Order> observer = new Observer<Order>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "CREATE_ORDER_EXCEPTION");
                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                    view.updateView(adapterPosition);
                }

            }

            @Override
            public void onNext(Order order) {
                // The in-memory order uses the dish returned in the Order, not the dish argument,
                // together with the captured date.
                orderRepository.createOrderInMemory(order.getDish(), date);

                mixpanelCreateOrderTrack(order);

                if(view.checkIsAdded()){
                    holder.imageOverlay.setProgressVisibility(false);
                    view.startOrderCreatedAnimation(holder);
                    // The row is refreshed 4200 ms later, and only if the view is still added at
                    // that time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(view.checkIsAdded()){
                                view.updateView(adapterPosition);
                            }
                        }
                    }, 4200);
                }
            }
        };

        orderRepository.createOrder(observer, dish, menu, date, true);

    }

    /**
     * Mirrors createOrder, but removes the in-memory order and plays the cancel animation.
     */
    private void cancelOrder(String dishId, final Dish dish, final String date, final int adapterPosition) {
        final DishGridAdapter.ViewHolder holder = view.getViewHolder(adapterPosition);

        Observer<Order> observer = new Observer<Order>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "CANCEL_ORDER_EXCEPTION");
                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                    view.updateView(adapterPosition);
                }
            }

            @Override
            public void onNext(Order order) {
                // Unlike createOrder, this removes by the captured dish rather than the one in the
                // returned Order.
                orderRepository.deleteOrderInMemory(dish, date);

                mixpanelCancelOrderTrack(order);

                if(view.checkIsAdded()){
                    holder.imageOverlay.setProgressVisibility(false);
                    view.startOrderCanceledAnimation(holder);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(view.checkIsAdded()){
                                view.updateView(adapterPosition);
                            }
                        }
                    }, 4200);
                }

            }
        };


        subscription = orderRepository.cancelOrder(observer, dishId, view.getMenu(), date, true);
    }

    @Override
    public void scrollToHeader(TabLayout.Tab tab) {
        view.scrollToHeaderPosition(tab.getText().toString());
    }

    /**
     * Refreshes the row held in the view's adapter position, which onActivityResult sets when the
     * details screen returns.
     */
    @Override
    public void resume() {
        view.updateView(view.getAdapterPosition());
    }

    @Override
    public void pause() {
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(Intent data) {
        // Falls back to position 0 when the result carries no "position" extra.
        view.setAdapterPosition(data.getIntExtra("position", 0));
    }

    @Override
    public boolean hasOrder(String id, String date) {
        return orderRepository.hasOrder(id, date);
    }

    /**
     * Inserts a HeaderItem before the first dish of each new category. For categories A, A, B, A
     * it gives [Header A, d1, d2, Header B, d3, d4], so a later A dish is not moved back under the
     * A header.
     */
    public List<GridItem> prepareList(List<Dish> dishes){
        List<GridItem> items = new ArrayList<>();
        headers = new ArrayList<>();

        for(Dish dish : dishes){

            // headers.contains is a linear scan, so each dish checks against every category seen
            // so far.
            if( !headers.contains(dish.getCategory()) ){
                items.add(new HeaderItem(dish.getCategory()));
                headers.add(dish.getCategory());
            }

            items.add(dish);

        }

        return items;
    }

    public int getOrderQuantity(String dishId, String date){
        return orderRepository.getOrderQuantity(dishId, date);
    }

    /**
     * Sends a "Canceled an Order" event with the order's details and lowers the user's "Orders
     * count" by 1. A JSONException is only logged.
     */
    public void mixpanelCancelOrderTrack(Order order){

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

        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

    }

    /**
     * Sends an "Order" event with the same properties as the cancel event, raises "Orders count"
     * by 1, and saves the order's creation time as "Last Order Date".
     */
    public void mixpanelCreateOrderTrack(Order order) {
        try {
            JSONObject props = new JSONObject();
            props.put("Dish name", order.getDish().getName());
            props.put("Dish Id", order.getDish().getId());
            props.put("Order Code", order.getCode());
            props.put("Menu", order.getMenu_kind());
            props.put("Promoted", order.is_promoted());
            props.put("Date", order.getDate());

            MyApplication.getMixPanelInstance().track("Order", props);
            MyApplication.getMixPanelInstance().getPeople().increment("Orders count", 1);

            // The last order date is only set after the event and the increment succeed; a
            // JSONException from an earlier put skips it.
            JSONObject last_order = new JSONObject();
            last_order.put("Last Order Date", order.getCreated_at());
            MyApplication.getMixPanelInstance().getPeople().set(last_order);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }


}
