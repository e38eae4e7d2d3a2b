/*
 * Authenticates a user by sending email, password and fbId to the API login call through the
 * shared NetworkService and subscribing the caller's Observer to the User result.
 */
package br.com.ixderex.repository;

import br.com.ixderex.MyApplication;
import br.com.ixderex.api.NetworkService;
import br.com.ixderex.models.User;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class SessionRepositoryImpl implements SessionRepository {
    private NetworkService mService;

    public SessionRepositoryImpl(){
        this.mService = MyApplication.getNetworkService();
    }

    @Override
    public Subscription authenticate(String email, String password, String fbId, Observer<User> loginResponseObservable) {
        // The type argument of getPreparedObservable is inferred here from the Observable<User>
        // target.
        Observable<User> userResponseObservable = mService.getPreparedObservable(
                mService.getAPI().login(email, password, fbId), User.class, true, false);
        return userResponseObservable.subscribe(loginResponseObservable);
    }
}
