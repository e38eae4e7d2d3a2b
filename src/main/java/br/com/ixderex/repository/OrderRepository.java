/*
 * Declares server order calls (create, list by scope, cancel with or without menu and date) and a
 * local count of orders per dish id and date that can be incremented, decremented, checked, read
 * and reconciled with a server list.
 */
package br.com.ixderex.repository;

import br.com.ixderex.models.Dish;
import br.com.ixderex.models.Order;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public interface OrderRepository {

    Subscription createOrder(Observer<Order> orderResponseObservable, Dish dish, String menuKind, String date, boolean mobile);

    Subscription getOrders(Observer<List<Order>> ordersResponseObservable, String scope, boolean use_cache);

    Subscription cancelOrder(Observer<Order> cancel_orderResponseObservable, String id, String menuKind, String date, boolean mobile);

    /**
     * Overload that sends only the order id and the mobile flag, without menu or date.
     */
    Subscription cancelOrder(Observer<Order> cancel_orderResponseObservable, String id, boolean mobile);

    /**
     * Both delete overloads decrement the same count; one takes the Dish, the other its id.
     */
    void createOrderInMemory(Dish dish, String date);

    void deleteOrderInMemory(Dish dish, String date);

    void deleteOrderInMemory(String id, String date);

    boolean hasOrder(String dishId, String date);

    void updateOrdersInMemory(List<Order> orders);

    int getOrderQuantity(String dishId, String date);
}
