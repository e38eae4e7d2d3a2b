/*
 * Handles sign-in by email and password and by Facebook. Both paths go through authenticateUser,
 * which sends the email, password and Facebook id to SessionRepository. On success it creates the
 * session, flagged as Facebook when fbID is non-empty, and identifies the user for analytics. It
 * records a sign-in event for Facebook sessions, then opens the dish screen if the session has a
 * group and group search if not. Failures become a message on the view, and pause() cancels the
 * one pending request and dismisses the progress dialog.
 */
package br.com.ixderex.presenters;

import android.util.Log;

import br.com.ixderex.MyApplication;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.LoginFragmentContract;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.SessionRepository;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class LoginFragmentPresenter implements LoginFragmentContract.UserActionsListener {
  LoginFragmentContract.View view;
  SessionRepository mSessionRepository;
  SessionManager mSessionManager;
  private Subscription subscription;

  public LoginFragmentPresenter(LoginFragmentContract.View view, SessionRepository sessionRepository, SessionManager sessionManager) {
    this.view = view;
    this.mSessionRepository = sessionRepository;
    this.mSessionManager = sessionManager;
  }

  @Override
  public void onBtLogingClicked() {
    String email = view.getUserEmail();
    String password = view.getUserPassword();

    // The email is checked first, so an invalid email hides an empty password; only when both pass
    // does the request go out, with an empty fbID marking a password login.
    if (!(this.view.isEmailValid(email))) {
      this.view.showInvalidEmail();
    } else if (password.isEmpty()) {
      this.view.showInvalidPassword();
    } else {
      authenticateUser(email, password, "");
    }
  }

  @Override
  public void onFacebookLoginSuccess(String email, String fbID) {
    view.showProgressDialog();
    // The password is empty for Facebook logins; a non-empty fbID alone makes authenticateUser
    // flag the session as Facebook.
    authenticateUser(email, "", fbID);
  }

  @Override
  public void onFacebookLoginError() {

  }

  /**
   * fbID is final because onNext reads it; an empty string means a password login.
   */
  @Override
  public void authenticateUser(String email, String password, final String fbID) {
    view.showProgressDialog();

    Observer observer = new Observer<User>() {
      @Override
      public void onNext(User user) {
        // The session is created before the isFacebookLoggedIn() and hasGroup() checks below; the
        // second argument is true only when a Facebook id came with the request.
        mSessionManager.createSession(user, !(fbID.isEmpty()));

        identifyUserMixpanel(user);
        mixpanelSignInTrack(mSessionManager.isFacebookLoggedIn());

        if (view.checkIsAdded()) {
          view.dismissProgressDialog();
          // A user with a group goes straight to the dish screen; any other user goes to group
          // search.
          if (mSessionManager.hasGroup()) {
            view.startDishActivity();
          } else {
            view.startFindGroupActivity();
          }
        }
      }

      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "AUTHENTICATE_USER_EXCEPTION");

        // The message and the dialog dismissal happen only while the fragment is attached.
        if (view.checkIsAdded()) {
          view.showFailureRequest(errorMessage);
          view.dismissProgressDialog();
        }
      }
    };

    subscription = mSessionRepository.authenticate(email, password, fbID, observer);
  }

  @Override
  public void resume() {

  }

  @Override
  public void pause() {
    // Unsubscribing stops the pending authentication's callbacks; the dialog is dismissed whether
    // or not a request was pending.
    if (subscription != null) {
      if (!this.subscription.isUnsubscribed()) {
        this.subscription.unsubscribe();
      }
    }
    view.dismissProgressDialog();
  }

  /**
   * Uses the same user id for both the event identity and the people profile.
   */
  public void identifyUserMixpanel(User user) {
    MyApplication.getMixPanelInstance().identify(user.getId());
    MyApplication.getMixPanelInstance().getPeople().identify(user.getId());
  }

  /**
   * Only Facebook sign-ins send a "Sign in" event naming the method; password sign-ins record
   * nothing here, and a JSONException is logged, not thrown.
   */
  public void mixpanelSignInTrack(boolean facebook) {
    if (facebook) {
      try {
        JSONObject props = new JSONObject();
        props.put("Authentication method", "Facebook");
        MyApplication.getMixPanelInstance().track("Sign in", props);

      } catch (JSONException exp) {
        Log.e("Ixderex", "Unable to add properties to JSONObject", exp);
      }
    }
  }

}
