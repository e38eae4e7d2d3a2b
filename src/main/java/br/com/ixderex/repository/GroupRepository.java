/*
 * Declares group lookups and actions: active groups for a street name, Places autocomplete
 * predictions, a merged result list, joining and creating groups, and place details by place_id.
 * The first two return an Observable for the caller to subscribe; the rest subscribe the given
 * Observer and return the Subscription.
 */
package br.com.ixderex.repository;

import br.com.ixderex.models.GooglePlaceResponse;
import br.com.ixderex.models.Group;
import br.com.ixderex.models.GroupResults;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public interface GroupRepository {

    /**
     * Raw Observable type here; the implementation narrows it to a list of groups.
     */
    Observable getActiveGroups(String thoroughfare);

    Observable<AutocompletePredictionBuffer> getGroupsPredictions(GoogleApiClient mGoogleApiClient, String query);

    Subscription getGroupsResults(Observer<List<GroupResults>> groupResultsResponseObservable, GoogleApiClient mGoogleApiClient, String query);

    Subscription joinGroup(Observer<ResponseBody> userResponseObservable, String id);

    Subscription createGroup(Observer<Group> groupResponseObservable, Group group, JSONObject params);

    Subscription getDetails(Observer<GooglePlaceResponse> detailsResponseObservable, String place_id);
}
