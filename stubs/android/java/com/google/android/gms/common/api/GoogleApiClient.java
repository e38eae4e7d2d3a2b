package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Play services' GoogleApiClient (Places client). Play services is a device
 * service that isn't here, so there is no connection to make: the client only keeps the context
 * and the APIs added to it, and the Places calls go to the Places web service themselves.
 */
public class GoogleApiClient {

    private final Context context;
    private final List<Api> apis;

    private GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /** Nothing to manage: the stand-in never connects, so the listener is never called. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Builds even when no API was added; Play services' Builder.build() throws in that case.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
