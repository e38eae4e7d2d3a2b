/*
 * Builds one Retrofit client whose calls return RxJava Observables. All calls share an OkHttp
 * client that adds an Accept header to every request, plus the user's email and token headers
 * while the session is logged in. getAPI hands out the NetworkAPI proxy for the backend endpoints.
 * getPreparedObservable moves a call's work to a new thread, delivers results on the Android main
 * thread and can keep the prepared Observable in a ten-entry LRU cache keyed by a Class.
 * clearCache empties that cache, so the next prepared call fetches again.
 */
package br.com.ixderex.api;

import android.support.v4.util.LruCache;

import br.com.ixderex.MyApplication;
import br.com.ixderex.SessionManager;
import br.com.ixderex.models.Card;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GooglePlaceResponse;
import br.com.ixderex.models.Group;
import br.com.ixderex.models.Order;
import br.com.ixderex.models.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetworkService {

    private static String baseUrl = "https://www.lunchbox-app.example";
    private NetworkAPI networkAPI;
    private OkHttpClient okHttpClient;
    /**
     * Keyed only by Class, so two requests with different arguments but the same key class share
     * one cached Observable.
     */
    private LruCache<Class<?>, Observable<?>> apiObservables;
    private SessionManager mSessionManager;

    public NetworkService(String baseUrl) {
        // The header interceptor reads the session state at each request, so logging in or out
        // takes effect without rebuilding the client.
        this.mSessionManager = new SessionManager(MyApplication.getAppContext());
        this.okHttpClient = buildClient();

        // Max 10 items
        apiObservables = new LruCache<Class<?>,
                Observable<?>>(10);

        // Relative endpoint paths resolve against baseUrl, and Gson maps JSON bodies to the model
        // classes.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        networkAPI = retrofit.create(NetworkAPI.class);
    }

    public NetworkService() {
        // When the system property api.url is set, it overrides the default base URL.
        this(System.getProperty("api.url", baseUrl));
    }

    public NetworkAPI getAPI() {
        return networkAPI;
    }

    public OkHttpClient buildClient() {
        // Both timeouts are 60 seconds; retryOnConnectionFailure lets OkHttp retry a request after
        // some connection failures.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Passes the request on unchanged.
                return chain.proceed(chain.request());
            }
        });

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Adds the JSON accept header and, when logged in, the user's auth headers
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request;

                // addHeader appends, so a request that already carries one of these headers ends
                // up with two values for it.
                if (mSessionManager.isLoggedIn()) {
                    request = chain.request()
                            .newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("X-User-Email", mSessionManager.getEmail())
                            .addHeader("X-User-Token", mSessionManager.getAuthenticationToken())
                            .build();
                } else {
                    request = chain.request()
                            .newBuilder()
                            .addHeader("Accept", "application/json")
                            .build();
                }

                return chain.proceed(request);

            }
        });
        return builder.build();
    }

    public void clearCache() {
        apiObservables.evictAll();
    }

    /**
     * Returns the cached Observable for clazz when useCache is set and an entry exists, ignoring
     * unPreparedObservable; otherwise it wraps unPreparedObservable and stores the result if
     * cacheObservable is set. For example, two calls with the same clazz and both flags true make
     * one request, and the second caller replays its result.
     */
    public <T> Observable<T> getPreparedObservable(Observable<T> unPreparedObservable, Class<?> clazz,
                                               boolean cacheObservable, boolean useCache) {

        Observable<T> preparedObservable = null;
        if (useCache) {
            // Unchecked cast: callers must use each key class with a single element type T.
            preparedObservable = (Observable<T>) apiObservables.get(clazz);
        }
        if (preparedObservable == null) {
            // Each subscription subscribes on a fresh thread, and results arrive on the main
            // thread, so subscribers may touch views.
            preparedObservable = unPreparedObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            if (cacheObservable) {
                // cache() runs the upstream call once, on the first subscription, and replays its
                // items or error to later subscribers; an error stays cached until clearCache or
                // eviction.
                preparedObservable = preparedObservable.cache();
                // An eleventh distinct class evicts the least recently used entry.
                apiObservables.put(clazz, preparedObservable);
            }
        }
        return preparedObservable;
    }

    public interface NetworkAPI {
        /*
         *
         * APIs USER
         *
         */
        @GET("api/v2/me")
        Observable<User> getCurrentUser();

        @FormUrlEncoded
        @POST("api/v2/registers")
        Observable<User> register(@Field("name") String name,
                                  @Field("email") String email,
                                  @Field("password") String password);

        @FormUrlEncoded
        @POST("api/v2/sessions")
        Observable<User> login(@Field("login") String user,
                               @Field("password") String password,
                               @Field("fb_id") String fbId);

        /**
         * Each map entry becomes one form field, sent alongside the id in the path.
         */
        @FormUrlEncoded
        @PUT("api/v2/users/{id}")
        Observable<ResponseBody> updateUser(@Path("id") String id, @FieldMap HashMap<String, String> user);

        /*
         *
         * APIs DISHES
         *
         */
        @GET("api/v2/dishes")
        Observable<List<Dish>> getDishes(@Query("date") String date, @Query("menu_id") String menuId);

        /*
         *
         * APIs ORDERS
         *
         */
        @FormUrlEncoded
        @POST("api/v2/orders")
        Observable<Order> createOrder(@Field("dish_id") String dishId,
                                      @Field("restaurant_id") String restaurantId,
                                      @Field("menu_kind") String menuKind, @Field("date") String date,
                                      @Field("mobile") boolean mobile);

        @GET("api/v2/orders")
        Observable<List<Order>> getOrders(@Query("q") String status);

        /**
         * There are two cancelOrder overloads: this one deletes by order id, and the other by dish
         * within a menu.
         */
        @DELETE("api/v2/orders/{id}")
        Observable<Order> cancelOrder(@Path("id") String orderId, @Query("mobile") boolean mobile);

        /**
         * Path values are matched by name, not by position, so dishId fills {id} and menuKind
         * fills {menu_id}.
         */
        @DELETE("api/v2/menus/{menu_id}/dishes/{id}")
        Observable<Order> cancelOrder(@Path("id") String dishId,
                                      @Path("menu_id") String menuKind,
                                      @Query("date") String date,
                                      @Query("mobile") boolean mobile);
        /*
         *
         * APIs CARDS
         *
         */
        @FormUrlEncoded
        @POST("api/v2/cards")
        Observable<Card> createCard(@FieldMap HashMap<String, String> card);

        @DELETE("api/v2/cards/{id}")
        Observable<ResponseBody> deleteCard(@Path("id") String cardId);

        /*
         *
         * APIs GROUPS
         *
         */
        @POST("api/v2/groups")
        Observable<Group> createGroup(@Body RequestBody body);

        @GET("api/v2/groups")
        Observable<List<Group>> getActiveGroups(@Query("q") String address);

        @PATCH("api/v2/groups/{id}")
        Observable<ResponseBody> joinGroup(@Path("id") String groupId);

        /*
         *
         * Google Places details
         *
         */
        @GET("/maps/api/place/details/json")
        Observable<GooglePlaceResponse> getPlaceDetails(@Query("placeid") String placeId, @Query("key") String apiKey);

    }
}
