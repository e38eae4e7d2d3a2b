/*
 * Runs the account screen: it fetches the current user, stores it in the session and shows it, and
 * adds or deletes payment cards. Loading starts in the constructor, so the view must already
 * answer checkIsAdded() and show progress when the presenter is built. Creating and deleting a
 * card both end by calling loadUser again, so the screen is redrawn from fresh server data rather
 * than edited locally. Every request overwrites the shared subscription field, which pause()
 * cancels.
 */
package br.com.ixderex.presenters;

import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.MyAccountFragmentContract;
import br.com.ixderex.models.Card;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.CardRepository;
import br.com.ixderex.repository.UserRepository;

import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;

public class MyAccountFragmentPresenter implements MyAccountFragmentContract.UserActionsListener {
  UserRepository userRepository;
  CardRepository cardRepository;
  SessionManager sessionManager;
  MyAccountFragmentContract.View view;
  /**
   * Only the latest request is held; starting another replaces the reference, and pause() cancels
   * only that one.
   */
  Subscription subscription;


  public MyAccountFragmentPresenter(MyAccountFragmentContract.View view, UserRepository userRepository,
                                    CardRepository cardRepository, SessionManager sessionManager) {
    this.view = view;
    this.userRepository = userRepository;
    this.cardRepository = cardRepository;
    this.sessionManager = sessionManager;

    // Starts fetching the user as soon as the presenter exists, before any resume() call.
    loadUser();
  }

  @Override
  public void loadUser() {
    // The progress bar here is guarded by checkIsAdded(), unlike in createCard and deleteCard,
    // since loadUser also runs from the constructor and from card callbacks.
    if (view.checkIsAdded()) {
      view.showProgressBar();
    }

    Observer observer = new Observer<User>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "LOAD_USER_EXCEPTION");

        if (view.checkIsAdded()) {
          view.showFailureRequest(errorMessage);
        }
      }

      @Override
      public void onNext(User user) {
        // Atualizar a sessão com as últimas informações do usuário.
        sessionManager.updateSession(user);

        // The session is updated even when the fragment has been removed; only the view update is
        // guarded.
        if (view.checkIsAdded()) {
          view.hideProgressBar();
          view.updateView(user);
        }
      }
    };

    subscription = userRepository.getCurrentUser(observer);
  }

  /**
   * params go to CardRepository unchanged; the returned Card is not used, and the screen is
   * refreshed by reloading the user instead.
   */
  @Override
  public void createCard(HashMap<String, String> params) {
    view.showProgressBar();

    Observer observer = new Observer<Card>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "CREATE_CARD_EXCEPTION");

        if (view.checkIsAdded()) {
          view.showFailureRequest(errorMessage);
        }
      }

      @Override
      public void onNext(Card card) {
        // Reloading replaces subscription with the user request, so a pause() after this point
        // cancels the reload.
        loadUser();

        if (view.checkIsAdded()) {
          view.hideProgressBar();
        }
      }
    };

    subscription = cardRepository.createCard(observer, params);
  }

  private void deleteCard(String id) {
    view.showProgressBar();

    Observer observer = new Observer<ResponseBody>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        RetrofitException error = (RetrofitException) e;
        String errorMessage = Util.getErrorMessageFromAPI(error, "DELETE_CARD_EXCEPTION");

        if (view.checkIsAdded()) {
          view.showFailureRequest(errorMessage);
        }
      }

      @Override
      public void onNext(ResponseBody body) {
        // As after creating a card, the removal shows on screen only through the reloaded user.
        loadUser();

        if (view.checkIsAdded()) {
          view.hideProgressBar();
        }
      }
    };

    subscription = cardRepository.deleteCard(observer, id);
  }

  @Override
  public void onBtDeleteCardClicked(int position) {
    // The card is looked up by its position in the view and deleted by its id.
    Card card = view.getCardInPosition(position);
    deleteCard(card.getId());
  }

  @Override
  public void resume() {

  }

  @Override
  public void pause() {
    // Cancels only the request held last in subscription.
    if (subscription != null) {
      if (!this.subscription.isUnsubscribed()) {
        this.subscription.unsubscribe();
      }
    }
  }

}
