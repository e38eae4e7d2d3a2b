/*
 * Builds group search and group actions on top of the shared NetworkService and the Google Places
 * API. Search runs getActiveGroups and getGroupsPredictions and zips their results into one list
 * of GroupResults, subscribed on the io scheduler and observed on the Android main thread. Join
 * and create go through the app's API service, while place details use a separate NetworkService
 * pointed at the Places host.
 */
package br.com.ixderex.repository;

import br.com.ixderex.MyApplication;
import br.com.ixderex.api.NetworkService;
import br.com.ixderex.models.GooglePlaceResponse;
import br.com.ixderex.models.Group;
import br.com.ixderex.models.GroupResults;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class GroupRepositoryImpl implements GroupRepository {
    private NetworkService mService;

    public GroupRepositoryImpl(){
        this.mService = MyApplication.getNetworkService();
    }

    @Override
    public Observable<List<Group>> getActiveGroups(String thoroughfare) {
        // Returned without subscribing; getGroupsResults passes its search query here as the
        // thoroughfare.
        return mService.<List<Group>>getPreparedObservable(mService.getAPI().getActiveGroups(thoroughfare), Group.class, true, false);
    }

    @Override
    public Observable<AutocompletePredictionBuffer> getGroupsPredictions(GoogleApiClient mGoogleApiClient, String query) {
        // The bounds given to the prediction request are the smallest box containing these four
        // coordinates.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(-23.574708, -46.682625));
        builder.include(new LatLng(-23.596576, -46.693611));
        builder.include(new LatLng(-23.622765, -46.685371));
        builder.include(new LatLng(-23.594553, -46.664257));
        AutocompleteFilter.Builder filter = new AutocompleteFilter.Builder();
        filter.setTypeFilter(34);
        // The prediction request is issued as soon as this method is called; only the blocking
        // await is deferred until subscription, so the subscriber's scheduler does the waiting.
        final PendingResult<AutocompletePredictionBuffer> results =
                Places.GeoDataApi
                        .getAutocompletePredictions(mGoogleApiClient, query,
                                builder.build(), filter.build());
        return rx.Observable.defer(new Func0<rx.Observable<AutocompletePredictionBuffer>>() {
            @Override
            public Observable<AutocompletePredictionBuffer> call() {
                return Observable.just(results.await());
            }
        });
    }

    @Override
    public Subscription getGroupsResults(Observer<List<GroupResults>> groupResultsResponseObservable, GoogleApiClient mGoogleApiClient, String query) {
        // zip pairs the first emission of each source, so the list is built only after both the
        // server groups and the predictions arrive; an error from either goes to the observer's
        // onError.
        Observable<List<GroupResults>> results = Observable.zip(getActiveGroups(query), getGroupsPredictions(mGoogleApiClient, query), new Func2<List<Group>, AutocompletePredictionBuffer, List<GroupResults>>() {
            @Override
            public List<GroupResults> call(List<Group> groups, AutocompletePredictionBuffer autocompletePredictions) {
                // Groups come first in server order, and their place ids are collected so
                // predictions for the same place are skipped. Example: groups A (place p1) and B
                // (no place) with predictions p1 and p2 give A, B, p2.
                List<GroupResults> results = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for(int i = 0; i < groups.size(); i++) {
                    Group group = groups.get(i);
                    results.add(new GroupResults(group));
                    if(group.getPlace_id() != null){
                        ids.add(group.getPlace_id());
                    }
                }
                for (int i = 0; i < autocompletePredictions.getCount(); i++)   {
                    AutocompletePrediction prediction = autocompletePredictions.get(i);
                    if(!ids.contains(prediction.getPlaceId())){
                        results.add(new GroupResults(prediction));
                    }
                }
                // The buffer is released only after every prediction has been read into results.
                autocompletePredictions.release();
                return results;
            }
        });
        // subscribeOn moves the blocking await in getGroupsPredictions onto the io scheduler,
        // while the observer is called on the main thread.
        return results.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupResultsResponseObservable);
    }

    @Override
    public Subscription joinGroup(Observer<ResponseBody> userResponseObservable, String id) {
        Observable<ResponseBody> groupResponseObservable = mService.<ResponseBody>getPreparedObservable(
                mService.getAPI().joinGroup(id), Group.class, true, false);
        return groupResponseObservable.subscribe(userResponseObservable);
    }

    @Override
    public Subscription createGroup(Observer<Group> groupResponseObservable, Group group, JSONObject params) {
        // The JSON params are serialized with toString and sent as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        Observable<Group> groupResponseObservableCreate = mService.<Group>getPreparedObservable(mService.getAPI()
            .createGroup(body), Group.class, true, false);
        return groupResponseObservableCreate.subscribe(groupResponseObservable);
    }

    @Override
    public Subscription getDetails(Observer<GooglePlaceResponse> detailsResponseObservable, String place_id) {

        // A new NetworkService is built on each call, with its base URL from the places.url system
        // property or else the Maps host, so this request does not go through mService.
        NetworkService googleApi = new NetworkService(System.getProperty("places.url", "https://maps.googleapis.com"));
        Observable<GooglePlaceResponse> detailsResponseObservableAPI = googleApi.<GooglePlaceResponse>getPreparedObservable(googleApi.getAPI()
                .getPlaceDetails(place_id, "YOUR_GOOGLE_PLACES_API_KEY"), GooglePlaceResponse.class, true, false);
        return detailsResponseObservableAPI.subscribe(detailsResponseObservable);
    }
}
