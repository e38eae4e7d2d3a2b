/*
 * Reads, updates and registers users through the shared NetworkService, subscribing the caller's
 * Observer and returning the Subscription. The current-user response passes through
 * removeDeletedCards before reaching the observer, so that observer only sees cards whose
 * isVisible is true.
 */
package br.com.ixderex.repository;

import br.com.ixderex.MyApplication;
import br.com.ixderex.api.NetworkService;
import br.com.ixderex.models.Card;
import br.com.ixderex.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class UserRepositoryImpl implements UserRepository {
    private NetworkService mService;

    public UserRepositoryImpl(){
        this.mService = MyApplication.getNetworkService();
    }

    /**
     * Replaces the user's card list with a new list of its visible cards in their original order;
     * an empty list is left as is. The same User object is changed in place and returned.
     */
    Func1<User, User> removeDeletedCards = new Func1<User, User>() {
        @Override
        public User call(User user) {
            if (!user.getCards().isEmpty()) {
                List<Card> cardList = new ArrayList<Card>();
                for(int i = 0; i < user.getCards().size(); i++) {
                    if(user.getCards().get(i).isVisible()){
                        cardList.add(user.getCards().get(i));
                    }
                }
                user.setCards(cardList);
            }
            return user;
        }
    };

    @Override
    public Subscription getCurrentUser(Observer<User> userResponseObservable) {
        Observable<User> userResponse = mService.<User>getPreparedObservable(
                mService.getAPI().getCurrentUser(), User.class, true, false).map(removeDeletedCards);
        return userResponse.subscribe(userResponseObservable);
    }

    @Override
    public Subscription updateUser(Observer<ResponseBody> userResponseObservable, String userId, HashMap<String, String> params) {
        Observable<ResponseBody> userResponseObservableUpdate = mService.<ResponseBody>getPreparedObservable(mService.getAPI()
                .updateUser(userId, params), User.class, true, false);
        return userResponseObservableUpdate.subscribe(userResponseObservable);
    }

    @Override
    public Subscription register(Observer<User> userResponseObservable, String name, String email, String password) {
        Observable<User> userResponseObservableCreate = mService.<User>getPreparedObservable(mService.getAPI()
                .register(name, email, password), User.class, true, false);
        return userResponseObservableCreate.subscribe(userResponseObservable);
    }
}
