/*
 * Creates an account from the sign-up form and signs the new user in. onBtSignUpClicked sends the
 * form to UserRepository only when name and email are both non-empty. A successful reply creates
 * the session, aliases the analytics identity to the new user id and opens group search, while a
 * failure shows the message. pause() cancels the pending request.
 */
package br.com.ixderex.presenters;

import br.com.ixderex.MyApplication;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.SignUpFragmentContract;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.UserRepository;

import rx.Observer;
import rx.Subscription;

public class SignUpFragmentPresenter implements SignUpFragmentContract.UserActionsListener {
  UserRepository userRepository;
  SignUpFragmentContract.View view;
  SessionManager sessionManager;
  Subscription subscription;

  public SignUpFragmentPresenter(UserRepository userRepository, SignUpFragmentContract.View view,
				 SessionManager mSessionManager) {
    this.userRepository = userRepository;
    this.view = view;
    this.sessionManager = mSessionManager;
  }

  /**
   * isFacebook is stored in the session on success; the button path always passes false.
   */
  public void register(String name, String email, String password, final boolean isFacebook) {
    view.showProgressBar();

    Observer observer = new Observer<User>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "REGISTER_USER_EXCEPTION");

        if (view.checkIsAdded()) {
          view.showFailureRequest(errorMessage);
        }
      }

      @Override
      public void onNext(User user) {
        sessionManager.createSession(user, isFacebook);

        // Links the analytics identity to the new account's id right after the session is created.
        MyApplication.getMixPanelInstance().alias(user.getId(), null);

        if (view.checkIsAdded()) {
          view.startFindGroupActivity();
        }
      }
    };

    subscription = userRepository.register(observer, name, email, password);
  }

  @Override
  public void onBtSignUpClicked() {
    // A blank name or email does nothing: no request is sent and no message is shown.
    if (!view.getEmail().isEmpty() && !view.getName().isEmpty()) {
      register(view.getName(), view.getEmail(), view.getPassword(), false);
    }
  }

  @Override
  public void resume() {

  }

  @Override
  public void pause() {
    // Unsubscribing stops a pending registration's callbacks, so no session is created after
    // pause.
    if (subscription != null) {
      if (!this.subscription.isUnsubscribed()) {
        this.subscription.unsubscribe();
      }
    }
  }

}
