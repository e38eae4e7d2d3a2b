package br.com.ixderex.repository;

import br.com.ixderex.models.User;

import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;

public interface UserRepository {

    Subscription getCurrentUser(Observer<User> userResponseObservable);

    /**
     * userId and params are both passed to the update call unchanged.
     */
    Subscription updateUser(Observer<ResponseBody> userResponseObservable, String userId, HashMap<String, String> params);

    Subscription register(Observer<User> userResponseObservable, String name, String email, String password);
}
