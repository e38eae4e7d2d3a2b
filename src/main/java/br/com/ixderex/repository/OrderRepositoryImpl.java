/*
 * Sends order requests through the shared NetworkService and keeps a local count of orders per
 * dish and date in SharedPreferences. Each count lives under the key formed by concatenating dish
 * id and date, read with a default of 0 and written through the given editor with a synchronous
 * commit after every change. updateOrdersInMemory reconciles these counts with an order list from
 * the server by repeatedly calling the increment and decrement methods.
 */
package br.com.ixderex.repository;

import android.content.SharedPreferences;

import br.com.ixderex.MyApplication;
import br.com.ixderex.Util;
import br.com.ixderex.api.NetworkService;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.Order;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class OrderRepositoryImpl implements OrderRepository {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private NetworkService mService;

    /**
     * The editor has to belong to the given preferences, since counts are written through it and
     * read back from preferences.
     */
    public OrderRepositoryImpl(SharedPreferences preferences, SharedPreferences.Editor editor){
        this.editor = editor;
        this.preferences = preferences;
        this.mService = MyApplication.getNetworkService();
    }

    @Override
    public Subscription createOrder(Observer<Order> orderResponseObservable, Dish dish, String menuKind, String date, boolean mobile) {
        Observable<Order> orderResponseObservableCreate = mService.<Order>getPreparedObservable(mService.getAPI()
                .createOrder(dish.getId(), dish.getRestaurant().getId(), menuKind, date, mobile), Order.class, true, false);
        return orderResponseObservableCreate.subscribe(orderResponseObservable);
    }

    @Override
    public Subscription getOrders(Observer<List<Order>> ordersResponseObservable, String scope, boolean use_cache) {
        Observable<List<Order>> orderResponseObservable = mService.<List<Order>>getPreparedObservable(mService.getAPI()
                .getOrders(scope), Order.class, true, use_cache);
        return orderResponseObservable.subscribe(ordersResponseObservable);
    }

    @Override
    public Subscription cancelOrder(Observer<Order> cancel_orderResponseObservable, String id, String menuKind, String date, boolean mobile) {
        Observable<Order> responseBodyObservable = mService.<Order>getPreparedObservable(mService.getAPI()
                .cancelOrder(id, menuKind, date, mobile), null, false, false);
        return responseBodyObservable.subscribe(cancel_orderResponseObservable);
    }

    @Override
    public Subscription cancelOrder(Observer<Order> cancel_orderResponseObservable, String id, boolean mobile) {
        Observable<Order> responseBodyObservable = mService.<Order>getPreparedObservable(mService.getAPI()
                .cancelOrder(id, mobile), null, false, false);
        return responseBodyObservable.subscribe(cancel_orderResponseObservable);
    }

    @Override
    public boolean hasOrder(String dishId, String date) {
        // Example: dish id 7 and date d use the key 7d; a missing key reads as 0, so hasOrder is
        // false.
        return (getQuantity(dishId+date)  > 0);
    }

    @Override
    public void createOrderInMemory(Dish dish, String date) {
        editor.putInt(dish.getId()+date, getQuantity(dish.getId()+date) + 1);
        editor.commit();
    }

    @Override
    public void deleteOrderInMemory(Dish dish, String date) {
        // Decrements without a lower bound, so repeated calls can store negative counts, which
        // hasOrder treats as no order.
        editor.putInt(dish.getId()+date, getQuantity(dish.getId()+date) - 1);
        editor.commit();
    }

    @Override
    public void deleteOrderInMemory(String id, String date) {
        editor.putInt(id+date, getQuantity(id+date) - 1);
        editor.commit();
    }

    @Override
    public void updateOrdersInMemory(List<Order> orders) {
        // An empty list clears every value in these preferences through editor.clear, not only the
        // order counts.
        if(orders.isEmpty()){
            cleanOrdersInMemory();
        }else{
            for(Order order : orders){
                // Server dates are lowercased and converted to the key format before lookup.
                String date = Util.convertToRepositoryFormat(order.getDate().toLowerCase());
                if(!hasOrder(order.getDish().getId(), date)){
                    createOrderInMemory(order.getDish(), date);
                }else{
                    // Trace: three orders for dish 7 on one date, stored count 0. The first sets
                    // 1; the second finds diff 3 - 1 = 2 and adds two; the third finds diff 0.
                    // Counts for dish-dates absent from a non-empty list are left unchanged.
                    int diff = compareQuantity(orders, order.getDish().getId(), date);
                    if(diff > 0){
                        for(int i = 0; i < diff; i++){
                            createOrderInMemory(order.getDish(), date);
                        }
                    }else if(diff < 0){
                        // Counts down from 0 toward diff, so diff -2 runs two decrements.
                        for(int i = 0; i > diff; i--){
                            deleteOrderInMemory(order.getDish(), date);
                        }
                    }
                }
            }
        }
    }

    private void cleanOrdersInMemory() {
        editor.clear();
        editor.commit();
    }

    /**
     * Counts list entries with this dish id whose raw date equals the key date converted back to
     * API format, then subtracts the stored count; a positive result means the stored count is too
     * low.
     */
    private int compareQuantity(List<Order> orders, String dishId, String date) {
        int quantityInList = 0;
        for(Order order : orders) {
            if(order.getDish().getId().equals(dishId) && order.getDate().equals(Util.convertToAPIFormat(date))){
                quantityInList++;
            }
        }
        return quantityInList - getOrderQuantity(dishId, date);
    }

    @Override
    public int getOrderQuantity(String dishId, String date){
        return getQuantity(dishId+date);
    }

    private int getQuantity(String id) {
        return preferences.getInt(id, 0);
    }
}
