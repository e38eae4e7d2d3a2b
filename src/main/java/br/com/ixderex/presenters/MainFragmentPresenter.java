/*
 * Drives the start screen. Its login and sign-up buttons only open the matching screens, while a
 * Facebook sign-in is sent to SessionRepository with an empty password. A successful reply creates
 * a session flagged as Facebook, ties analytics to the user id and records the sign-in event. It
 * then opens the dish screen when the session has a group, or group search otherwise. Failures
 * become a message on the view, and pause() cancels the one pending request and dismisses the
 * progress dialog.
 */
package br.com.ixderex.presenters;

import android.util.Log;

import br.com.ixderex.MyApplication;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.MainFragmentContract;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.SessionRepository;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class MainFragmentPresenter implements MainFragmentContract.UserActionsListener {
  private MainFragmentContract.View view;
  private SessionRepository mSessionRepository;
  private SessionManager mSessionManager;
  private Subscription subscription;

  public MainFragmentPresenter(MainFragmentContract.View view, SessionRepository sessionRepository, SessionManager sessionManager) {
    this.view = view;
    this.mSessionRepository = sessionRepository;
    this.mSessionManager = sessionManager;
  }

  @Override
  public void onFacebookLoginSuccess(String email, String fbID) {
    view.showProgressDialog();

    Observer observer = new Observer<User>() {
      @Override
      public void onNext(User user) {
        // The flag is always true here, since this screen authenticates only through Facebook.
        mSessionManager.createSession(user, true);

        identifyUserMixpanel(user);
        // The session's own Facebook flag is passed on, so whether the event is sent depends on
        // what createSession stored.
        mixpanelSignInTrack(mSessionManager.isFacebookLoggedIn());

        if (view.checkIsAdded()) {
          view.dismissProgressDialog();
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

        if (view.checkIsAdded()) {
          view.showFailureRequest(errorMessage);
          view.dismissProgressDialog();
        }
      }
    };

    // The empty password marks a Facebook login; the returned subscription is the one pause()
    // cancels.
    subscription = mSessionRepository.authenticate(email, "", fbID, observer);
  }

  @Override
  public void onFacebookLoginError() {

  }

  @Override
  public void onBtLoginClicked() {
    view.startLoginActivity();
  }

  @Override
  public void onBtSignUpClicked() {
    view.startSignUpActivity();
  }

  @Override
  public void resume() {

  }

  /**
   * Also dismisses the progress dialog whether or not a request was pending.
   */
  @Override
  public void pause() {
    if (subscription != null) {
      if (!this.subscription.isUnsubscribed()) {
        this.subscription.unsubscribe();
      }
    }
    view.dismissProgressDialog();
  }

  /**
   * Sends a "Sign in" event only when facebook is true; a JSONException is logged, not thrown.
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

  /**
   * Uses the same user id for both the event identity and the people profile.
   */
  public void identifyUserMixpanel(User user) {
    MyApplication.getMixPanelInstance().identify(user.getId());
    MyApplication.getMixPanelInstance().getPeople().identify(user.getId());
  }
}
