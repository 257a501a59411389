/*
 * A registration intent reaches at most one callback, chosen by the first extra present:
 * registration id, unregistered, then error.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCM's client library (Google Cloud Messaging, a push server that can't be reached
 * here): an IntentService that turns the intents GCM delivers into the callbacks its subclass
 * overrides.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(this, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                onRegistered(this, registrationId);
            } else if (unregistered != null) {
                onUnregistered(this, unregistered);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // The result is ignored here; the GCM library retries with backoff when it is
                // true.
                onRecoverableError(this, error);
            } else if (error != null) {
                onError(this, error);
            }
        }
    }
}
