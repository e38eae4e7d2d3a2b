/*
 * Declares the View and UserActionsListener pair for editing the account: the view supplies the
 * entered name and phone and their invalid-input messages, shows progress and errors, and ends
 * with a success flag through finishWithResult.
 */
package br.com.ixderex.contracts;

public class EditAccountFragmentContract {
    public interface UserActionsListener extends LifeCycleContract{

        void onBtSaveClicked();

        void onBtChangePasswordClicked();
    }

    public interface View {

        String getUserName();

        String getUserPhone();

        void finishWithResult(boolean result);

        boolean checkIsAdded();

        void showFailureRequest(String failureMessage);

        void showProgressBar();

        void hideProgressBar();

        String getNameInvalidMessage();

        String getPhoneInvalidMessage();
    }
}
