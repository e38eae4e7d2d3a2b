/*
 * Declares the View and UserActionsListener pair for logging in by email and password or through
 * Facebook; authenticateUser takes all three values. The view validates the email, reports a bad
 * email or password, and afterwards opens either the group search or the dish screen.
 */
package br.com.ixderex.contracts;

public class LoginFragmentContract {
    public interface View {
        void showFailureRequest(String failureMessage);

        void showProgressDialog();

        void dismissProgressDialog();

        boolean isEmailValid(String email);

        void startFindGroupActivity();

        void showInvalidEmail();

        void showInvalidPassword();

        String getUserEmail();

        String getUserPassword();

        boolean checkIsAdded();

        void startDishActivity();
    }

    public interface UserActionsListener extends LifeCycleContract{

        void authenticateUser(String email, String password, String facebookId);

        void onFacebookLoginSuccess(String email, String fbId);

        void onBtLogingClicked();

        void onFacebookLoginError();
    }
}
