/*
 * Declares the View and UserActionsListener pair for finding or creating a group. Search results
 * are GroupResults, which are either stored groups or place predictions. The listener joins a
 * group, creates one from an address JSON object and confirms lunch and snack delivery times, and
 * the view reports whether the user has no group yet.
 */
package br.com.ixderex.contracts;

import br.com.ixderex.models.Group;
import br.com.ixderex.models.GroupResults;

import java.util.List;

import org.json.JSONObject;

public class ListGroupsFragmentContract {

    public interface View{

        void updateView(List<GroupResults> groupResultList);

        GroupResults getGroupAtPosition(int adapterPosition);

        void startDishActivity();

        void finishWithResult(boolean result);

        boolean checkIsAdded();

        void getDeliveryTime();

        void showFailureRequest(String failureMessage);

        void showProgressbar(String message);

        void hideProgressBar();

        void showWelcomeMessage(String message);

        boolean isUserWithoutGroup();
    }

    public interface UserActionsListener extends LifeCycleContract {

        void onBtJoinGroupClicked(int adapterPosition);

        void onQueryTextSubmit(String query);

        void getGroups(String query);

        void joinGroup(String groupId);

        void createGroup(Group group, JSONObject address);

        void onConfirmDeliveryTime(String lunchTime, String snackTime);
    }
}
