/*
 * Declares the View and UserActionsListener pair for sign-up: the view supplies email, password
 * and name and can open the group search. Both interfaces declare onBtSignUpClicked.
 */
package br.com.ixderex.contracts;

import br.com.ixderex.models.User;

public class SignUpFragmentContract {

    public interface View {
        String getEmail();

        String getPassword();
        
        String getName();

        void updateView(User user);

        boolean checkIsAdded();
        
        void startFindGroupActivity();

        void showFailureRequest(String failureMessage);

        void onBtSignUpClicked();

        void showProgressBar();

        void hideProgressBar();
    }

    public interface UserActionsListener extends LifeCycleContract{

        void onBtSignUpClicked();
    }
}
