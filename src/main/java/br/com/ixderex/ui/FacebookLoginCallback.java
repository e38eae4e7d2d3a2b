/*
 * Turns Facebook's login result into one of two outcomes for subclasses. A successful login starts
 * an asynchronous Graph "me" request, whose answer becomes onFacebookLoginSuccess or
 * onFacebookLoginError. Login errors also go to onFacebookLoginError, while a cancelled login
 * calls neither.
 */
package br.com.ixderex.ui;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

/**
 * The LoginButton callback of MainFragment and LoginFragment: once Facebook's login succeeds it
 * asks for the person's email and id and hands both on.
 */
abstract class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    abstract void onFacebookLoginSuccess(String email, String fbId);

    abstract void onFacebookLoginError();

    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request failed, so it is treated as a
                        // login error.
                        if (object == null) {
                            onFacebookLoginError();
                            return;
                        }
                        // optString returns an empty string for a missing field, so a person who
                        // shares no email arrives with an empty email, not null.
                        onFacebookLoginSuccess(object.optString("email"), object.optString("id"));
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email");
        request.setParameters(parameters);
        // The callback runs later, after onSuccess has already returned.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        onFacebookLoginError();
    }
}
