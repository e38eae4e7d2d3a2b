/*
 * Acts as the view for MainFragmentPresenter on the entry screen. Button clicks and Facebook
 * results go to the presenter, and the presenter's answers come back through the contract methods
 * that open the login, sign-up, find-group or dish screen, or show a toast or a dialog.
 * onCreateView binds the views before it builds the presenter and the CallbackManager, which the
 * Facebook callback and onActivityResult then depend on. The presenter follows the fragment's
 * resume and pause.
 */
package br.com.ixderex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.contracts.MainFragmentContract;
import br.com.ixderex.presenters.MainFragmentPresenter;
import br.com.ixderex.repository.SessionRepositoryImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

/**
 * Entry screen: log in, sign up or log in with Facebook. Actions go to MainFragmentPresenter.
 */
public class MainFragment extends Fragment implements MainFragmentContract.View {

    /**
     * Set by ButterKnife when onCreateView runs and cleared by unbind in onDestroyView.
     */
    @BindView(R.id.login_button) LoginButton faceLoginButton;
    @BindView(R.id.btLogin) Button btLogin;
    @BindView(R.id.btSignUp) Button btSignUp;

    private MainFragmentPresenter presenter;
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    /**
     * Reads presenter at call time, so a Facebook result is only handled after onCreateView has
     * built it.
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
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding has to come before the Facebook setup below, which uses faceLoginButton.
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is built with each view, so one created earlier is replaced when the
        // view is recreated.
        presenter = new MainFragmentPresenter(this, new SessionRepositoryImpl(), new SessionManager(getContext()));

        // The login result comes back to this fragment's onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // The email permission is requested so the success callback can receive an email along
        // with the Facebook id.
        faceLoginButton.setReadPermissions("email");
        // Ties the launch to this fragment so the result reaches the onActivityResult below
        // instead of only the activity's.
        faceLoginButton.setFragment(this);
        faceLoginButton.registerCallback(callbackManager, facebookCallback);
        return view;
    }

    /**
     * ButterKnife attaches this to the btLogin view; the View argument is not used.
     */
    @OnClick(R.id.btLogin)
    public void btLoginClicked(View view) {
        presenter.onBtLoginClicked();
    }

    @OnClick(R.id.btSignUp)
    public void btSignUpClicked(View view) {
        presenter.onBtSignUpClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the CallbackManager, which picks out the Facebook login and
        // triggers facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startLoginActivity() {
        // A plain start, so Back on the login screen returns here.
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Override
    public void startSignUpActivity() {
        startActivity(new Intent(getContext(), SignUpActivity.class));
    }

    @Override
    public void showFailureRequest(String failureMessage) {
        // LENGTH_LONG keeps the failure text on screen longer than the short variant.
        Toast.makeText(getContext(), failureMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgressDialog() {
        // Only one dialog at a time, so repeated calls do not stack spinners.
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.logging_in), true);
    }

    @Override
    public void dismissProgressDialog() {
        // The reference stays after dismiss, so the next showProgressDialog call creates a new
        // dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void startDishActivity() {
        Intent i = new Intent(getContext(), DishActivity.class);
        // Clearing the task removes this entry screen from the back stack once the user reaches
        // the dishes.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public boolean checkIsAdded() {
        // Reports whether the fragment is attached; while it is not, getContext is null and
        // starting screens or toasts would fail.
        return isAdded();
    }

    @Override
    public void startFindGroupActivity() {
        Intent intent = new Intent(getContext(), ListGroupsActivity.class);
        // Same extra key and value as the other screens that send a user without a group to the
        // group list.
        intent.putExtra("isUserWithouGroup", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume is followed by a matching pause in onPause.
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
        // Nulls the bound views; the Unbinder becomes spent, and a new one comes from the next
        // onCreateView.
        unbinder.unbind();
    }
}
