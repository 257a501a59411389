// Stand-in for Google Play services' GoogleApiClient: the player's connection to the sign-in and
// games service, built for the APIs it was given. connect() signs the player in: it returns at
// once and the connection completes on the main thread, which calls onConnected; disconnect()
// ends it, or cancels a connection still on its way.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ConnectionCallbacks callbacks;
        private final Set<Api> apis = new HashSet<>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, apis);
        }
    }

    private final ConnectionCallbacks callbacks;
    private final Set<Api> apis;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile boolean connecting;
    private volatile boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks, Set<Api> apis) {
        this.callbacks = callbacks;
        this.apis = apis;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting)
                    return;
                connecting = false;
                connected = true;
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }
}
