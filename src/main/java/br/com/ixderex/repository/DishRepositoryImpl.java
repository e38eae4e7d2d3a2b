/*
 * Fetches the dish list for a date and menu through the shared NetworkService, subscribing the
 * caller's Observer and returning its Subscription.
 */
package br.com.ixderex.repository;

import br.com.ixderex.MyApplication;
import br.com.ixderex.api.NetworkService;
import br.com.ixderex.models.Dish;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class DishRepositoryImpl implements DishRepository {

    private NetworkService mService;

    public DishRepositoryImpl(){
        this.mService = MyApplication.getNetworkService();
    }

    @Override
    public Subscription getDishes(String date, String menu, Observer<List<Dish>> dishesResponseObservable, boolean use_cache) {
        // Dish.class and true are passed to getPreparedObservable, and the caller's use_cache flag
        // is forwarded unchanged as its last argument.
        Observable<List<Dish>> dishResponseObservable = mService.<List<Dish>>getPreparedObservable(mService.getAPI()
                .getDishes(date, menu), Dish.class, true, use_cache);
        return dishResponseObservable.subscribe(dishesResponseObservable);
    }

}
