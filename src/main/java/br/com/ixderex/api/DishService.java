/*
 * Retrofit contract that fetches a list of dishes as an Rx Observable, sending date and menu as
 * query parameters.
 */
package br.com.ixderex.api;

import br.com.ixderex.models.Dish;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DishService {

    @GET("api/v2/dishes")
    Observable<List<Dish>> getDishes(@Query("date") String date, @Query("menu_id") String menuKind);

}
