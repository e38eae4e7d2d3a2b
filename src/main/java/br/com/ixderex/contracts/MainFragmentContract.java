/*
 * Declares the View and UserActionsListener pair for the start screen, which routes to login or
 * sign-up, or accepts a Facebook login and then opens the group search or the dish screen.
 */
package br.com.ixderex.contracts;

public class MainFragmentContract {
    public interface View {
        void startLoginActivity();

        void startSignUpActivity();

        void showFailureRequest(String failureMessage);

        void showProgressDialog();

        void startDishActivity();

        boolean checkIsAdded();

        void startFindGroupActivity();

        void dismissProgressDialog();
    }

    public interface UserActionsListener extends LifeCycleContract{

        void onBtLoginClicked();

        void onBtSignUpClicked();

        void onFacebookLoginSuccess(String email, String fbId);

        void onFacebookLoginError();
    }
}
