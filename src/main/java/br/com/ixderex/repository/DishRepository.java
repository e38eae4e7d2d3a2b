/*
 * Declares fetching dishes for a date and menu into an Observer, with a use_cache flag.
 */
package br.com.ixderex.repository;

import br.com.ixderex.models.Dish;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public interface DishRepository {

    Subscription getDishes(String date, String menu, Observer<List<Dish>> dishesResponseObservable, boolean use_cache);

}
