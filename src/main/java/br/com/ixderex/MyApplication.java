/*
 * Initialises process-wide services once when the app starts and exposes them through static
 * getters. Any class can then reach the application context, the single NetworkService and the
 * Mixpanel instance without holding a reference. The getters return null until onCreate has run.
 */
package br.com.ixderex;

import android.app.Application;
import android.content.Context;

import br.com.ixderex.api.NetworkService;

import com.facebook.FacebookSdk;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Holds the application context, the shared NetworkService and the Mixpanel instance.
 */
public class MyApplication extends Application {
    private static Context context;
    private static NetworkService networkService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Facebook SDK 4.17 needs an explicit init before any LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The context must be set first: NetworkService builds a SessionManager from it.
        context = getApplicationContext();
        networkService = new NetworkService();
    }

    public static Context getAppContext() {
        return context;
    }

    public static NetworkService getNetworkService() {
        return networkService;
    }

    /**
     * Reads the token from resources on every call, and needs context to be set, so calling it
     * before onCreate fails.
     */
    public static MixpanelAPI getMixPanelInstance() {
        // getInstance keeps one instance per token and context.
        return MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
    }
}
