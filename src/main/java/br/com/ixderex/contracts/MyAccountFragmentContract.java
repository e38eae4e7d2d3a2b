/*
 * Declares the View and UserActionsListener pair for the account screen: the listener loads the
 * user, creates a card from a string parameter map and deletes the card at an adapter position,
 * which the view resolves through getCardInPosition.
 */
package br.com.ixderex.contracts;

import br.com.ixderex.models.Card;
import br.com.ixderex.models.User;

import java.util.HashMap;

public class MyAccountFragmentContract {

    public interface View {
        void updateView(User mUser);

        void showFailureRequest(String failureMessage);

        boolean checkIsAdded();

        void showProgressBar();

        void hideProgressBar();

        Card getCardInPosition(int adapterPosition);
    }

    public interface UserActionsListener extends LifeCycleContract{

        void loadUser();

        void createCard(HashMap<String, String> params);

        void onBtDeleteCardClicked(int adapterPosition);
    }
}
