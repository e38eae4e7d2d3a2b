package br.com.ixderex.repository;

import br.com.ixderex.models.User;

import rx.Observer;
import rx.Subscription;

public interface SessionRepository {

    /**
     * Logs in with email, password and fbId, and the User goes to the observer.
     */
    Subscription authenticate(String email, String password, String fbId, Observer<User> loginResponseObservable);
}
