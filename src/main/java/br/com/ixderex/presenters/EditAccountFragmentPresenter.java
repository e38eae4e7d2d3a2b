/*
 * Validates and saves the user's name and phone from the edit account form. onBtSaveClicked checks
 * the input and, only when it is valid, calls updateUser, which sends the request and on success
 * writes both values into the SessionManager before closing with a result. pause() unsubscribes
 * the pending request.
 */
package br.com.ixderex.presenters;

import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.EditAccountFragmentContract;
import br.com.ixderex.repository.UserRepository;

import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;

public class EditAccountFragmentPresenter implements EditAccountFragmentContract.UserActionsListener {

    EditAccountFragmentContract.View view;
    UserRepository userRepository;
    SessionManager mSessionManager;
    Subscription subscription;

    public EditAccountFragmentPresenter(UserRepository userRepository, EditAccountFragmentContract.View view, SessionManager sessionManager) {
        this.userRepository = userRepository;
        this.view = view;
        this.mSessionManager = sessionManager;
    }

    @Override
    public void onBtChangePasswordClicked() {

    }

    @Override
    public void onBtSaveClicked() {

        String name = view.getUserName();
        String phone = view.getUserPhone();

        // An empty name is rejected, but a whitespace-only name passes this check.
        if(name == null || name.equals("")){
            view.showFailureRequest(view.getNameInvalidMessage());

        } else if(phone != null && !phone.isEmpty() && ! phone.matches("([\\(])?([0-9]{2})?([\\)])?([-. ])?([0-9]{4,5})[-. ]?([0-9]{4})")){
            view.showFailureRequest(view.getPhoneInvalidMessage());

        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", name);
            // The phone may be null or empty here and is sent as it is.
            params.put("phone", phone);
            updateUser(mSessionManager.getCurrentUser().getId(), params);
        }

    }

    private void updateUser(String id, HashMap<String, String> params){

        view.showProgressBar();

        // Read again from the view so the session stores the values shown at request time.
        final String userName = view.getUserName();
        final String userPhone = view.getUserPhone();

        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                RetrofitException error = (RetrofitException) e;
                String errorMessage = Util.getErrorMessageFromAPI(error, "UPDATE_USER_EXCEPTION");
                if(view.checkIsAdded()){
                    view.showFailureRequest(errorMessage);
                    // On failure the screen closes with false; the progress bar is hidden only on
                    // success.
                    view.finishWithResult(false);
                }

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                mSessionManager.updateName(userName);
                mSessionManager.updatePhone(userPhone);
                if(view.checkIsAdded()){
                    view.hideProgressBar();
                    view.finishWithResult(true);

                }
            }
        };

        subscription = userRepository.updateUser(observer, id, params);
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
