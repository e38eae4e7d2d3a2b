/*
 * Searches for groups, then either joins an existing one or creates a group from a place
 * prediction. A click stores the tapped GroupResults in groupResult: existing groups go to
 * joinGroup, while predictions open a delivery-time prompt whose answer leads to
 * onConfirmDeliveryTime, getDetails and then createGroup. Each step shows a progress message, and
 * its Observer reports back to the view. Each request replaces subscription, so pause() cancels
 * only the latest one.
 */
package br.com.ixderex.presenters;

import br.com.ixderex.MyApplication;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.ListGroupsFragmentContract;
import br.com.ixderex.models.GooglePlaceResponse;
import br.com.ixderex.models.Group;
import br.com.ixderex.models.GroupResults;
import br.com.ixderex.repository.GroupRepository;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class ListGroupsFragmentPresenter implements ListGroupsFragmentContract.UserActionsListener {

    private GroupRepository groupRepository;
    private ListGroupsFragmentContract.View view;
    /**
     * Set in onBtJoinGroupClicked and read in onConfirmDeliveryTime, so the click must come before
     * the confirmation.
     */
    private GroupResults groupResult;
    private GoogleApiClient mGoogleApiClient;
    private Subscription subscription;

    public ListGroupsFragmentPresenter(ListGroupsFragmentContract.View view, GroupRepository groupRepository, GoogleApiClient mGoogleApiClient){
        this.groupRepository = groupRepository;
        this.mGoogleApiClient = mGoogleApiClient;
        this.view = view;
    }


    @Override
    public void getGroups(String query) {

        // On error this progress bar is not hidden; only the failure is shown.
        this.view.showProgressbar("Buscando grupos...");

        Observer<List<GroupResults>> observer = new Observer<List<GroupResults>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "GET_GROUPS_EXCEPTION");
                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                }
            }

            @Override
            public void onNext(List<GroupResults> groups) {
                if(view.checkIsAdded()){
                    view.hideProgressBar();
                    view.updateView(groups);
                }

            }
        };

        subscription = groupRepository.getGroupsResults(observer, mGoogleApiClient, query);

    }

    @Override
    public void createGroup(Group group, JSONObject address) {

        view.showProgressbar("Entrando...");

        // If a put throws, the trace is printed and the request still goes out with the fields
        // added before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("name", group.getName());
            params.put("lunch_delivery", group.getDelivery_time_lunch());
            params.put("snack_delivery", group.getDelivery_time_snack());
            params.put("place_id", group.getPlace_id());
            params.put("addresses_attributes", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observer<Group> observer = new Observer<Group>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "CREATE_GROUP_EXCEPTION");
                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                }
            }

            // This callback does not check checkIsAdded before touching the view, unlike the error
            // path.
            @Override
            public void onNext(Group group) {
                view.hideProgressBar();
                view.showWelcomeMessage("Bem vindo ao grupo " + group.getName());
                view.finishWithResult(true);
            }
        };

        subscription = groupRepository.createGroup(observer, group, params);
    }

    @Override
    public void joinGroup(String id) {

        view.showProgressbar("Entrando...");

        // Read before the request, so the branch in onNext follows the state from when the join
        // started.
        final boolean userWithouGroup = view.isUserWithoutGroup();

        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {

                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "JOIN_GROUP_EXCEPTION");

                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                    view.finishWithResult(false);
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                view.hideProgressBar();

                // A user without a group gets a new SessionManager marked as having a group and is
                // sent to the dish screen; otherwise the screen closes with true.
                if( userWithouGroup ){
                    //if the user hasn't a group, he will be redirected to dishes activity
                    SessionManager mSession = new SessionManager(MyApplication.getAppContext());
                    mSession.setHasGroup(true);
                    if(view.checkIsAdded()){
                        view.startDishActivity();
                    }

                } else {
                    if(view.checkIsAdded()){
                        view.finishWithResult(true);
                    }
                }

            }
        };

        subscription = groupRepository.joinGroup(observer, id);
    }

    /**
     * Looks up the place's details and builds a Group from them and the chosen delivery times,
     * then chains into createGroup, which shows its own progress message.
     */
    public void getDetails(String place_id, final String lunchTime, final String snackTime) {
        view.showProgressbar("Buscando informações...");

        Observer<GooglePlaceResponse> observer = new Observer<GooglePlaceResponse>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {

                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "GOOGLE_PLACES_DETAILS_EXCEPTION");

                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                }

            }

            @Override
            public void onNext(GooglePlaceResponse response) {
                view.hideProgressBar();
                // The address passed to createGroup comes from the details result, not from the
                // prediction.
                Group group = new Group(response, lunchTime, snackTime);
                createGroup(group, response.getResult().addressToJson());
            }
        };

        subscription = groupRepository.getDetails(observer, place_id);
    }

    @Override
    public void onBtJoinGroupClicked(int adapterPosition) {
        this.groupResult = view.getGroupAtPosition(adapterPosition);
        // Non-prediction results are joined directly by id; predictions first need delivery times
        // from the user.
        if ( ! groupResult.isPrediction() ){
            joinGroup(groupResult.getId());
        } else {
            view.getDeliveryTime();
        }
    }

    @Override
    public void onConfirmDeliveryTime(String lunchTime, String snackTime) {
        // Uses the place id of the prediction saved by the last join click.
        getDetails(groupResult.getPlace_id(), lunchTime, snackTime );
    }

    @Override
    public void onQueryTextSubmit(String query) {
        getGroups(query);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }


}
