/*
 * Serves as the view half of an MVP pair. The fragment reads the form, shows errors, toasts and a
 * progress dialog, and starts the next screen, while each user action is passed on to
 * LoginFragmentPresenter. onCreateView binds the views first, then builds the presenter and the
 * Facebook CallbackManager, so both exist before any click or activity result arrives. The
 * Facebook button reports through facebookCallback, which forwards to the same presenter. onResume
 * and onPause hand the lifecycle to the presenter, and onDestroyView releases the bound views.
 */
package br.com.ixderex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.contracts.LoginFragmentContract;
import br.com.ixderex.presenters.LoginFragmentPresenter;
import br.com.ixderex.repository.SessionRepositoryImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

/**
 * Email and password login, plus the Facebook button. Actions go to LoginFragmentPresenter.
 */
public class LoginFragment extends Fragment implements LoginFragmentContract.View {

    /**
     * Filled by ButterKnife in onCreateView and set back to null in onDestroyView.
     */
    @BindView(R.id.etEmail) EditText email;
    @BindView(R.id.etPassword) EditText password;
    @BindView(R.id.login_button) LoginButton faceBtLogin;
    @BindView(R.id.btLogin) Button btLogin;

    private LoginFragmentPresenter presenter;
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    /**
     * Created with the fragment but reads presenter only when called, so it relies on onCreateView
     * having already set presenter.
     */
    private FacebookLoginCallback facebookCallback = new FacebookLoginCallback() {
        @Override
        void onFacebookLoginSuccess(String email, String fbId) {
            presenter.onFacebookLoginSuccess(email, fbId);
        }

        @Override
        void onFacebookLoginError() {
            presenter.onFacebookLoginError();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The Unbinder is kept for onDestroyView, which needs it to clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        // A new presenter, repository and session manager are built on each onCreateView, so a
        // recreated view gets new ones tied to the current context.
        presenter = new LoginFragmentPresenter(this, new SessionRepositoryImpl(), new SessionManager(getContext()));

        // The login result comes back to this fragment's onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // Only the email permission is requested; the success callback hands an email and an id to
        // the presenter.
        faceBtLogin.setReadPermissions("email");
        // Without setFragment the login would be launched from the activity, and this fragment's
        // callbackManager would never see the result.
        faceBtLogin.setFragment(this);
        faceBtLogin.registerCallback(callbackManager, facebookCallback);
        return view;
    }

    @OnClick(R.id.btLogin)
    public void onBtLogingClicked() {
        presenter.onBtLogingClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the CallbackManager can match the Facebook login's request
        // and fire facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showFailureRequest(String failureMessage) {
        Toast.makeText(getContext(), failureMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgressDialog() {
        // The Facebook flow asks twice in a row; only one dialog is shown.
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.logging_in), true);
    }

    @Override
    public void dismissProgressDialog() {
        // dismiss may run on a dialog that has already closed. The reference is kept, so a later
        // showProgressDialog finds it not showing and creates a new one.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void startFindGroupActivity() {
        Intent intent = new Intent(getContext(), ListGroupsActivity.class);
        // Boolean extra set to true under the key isUserWithouGroup; the key must match, letter
        // for letter, wherever it is read.
        intent.putExtra("isUserWithouGroup", true);
        startActivity(intent);
    }

    @Override
    public void showInvalidEmail() {
        email.setError(getString(R.string.invalid_email));
    }

    @Override
    public void showInvalidPassword() {
        password.setError(getString(R.string.invalid_password));
    }

    @Override
    public String getUserEmail() {
        // Raw, untrimmed text; a blank field gives an empty string, never null.
        return email.getText().toString();
    }

    @Override
    public String getUserPassword() {
        return password.getText().toString();
    }

    @Override
    public boolean checkIsAdded() {
        // While the fragment is not added, getContext can be null and the UI methods here would
        // fail.
        return isAdded();
    }

    @Override
    public void startDishActivity() {
        Intent i = new Intent(getContext(), DishActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back on the dish
        // screen does not return to login.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with pause in onPause, so the presenter sees each resume matched by a pause.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view; unbinding here nulls the views, and the next
        // onCreateView binds them again.
        unbinder.unbind();
    }
}
