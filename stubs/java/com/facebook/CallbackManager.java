/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager. Not the real SDK: it keeps the
 * callbacks registered on it by request code, and onActivityResult hands a result to the one
 * registered for that code (RESULT_OK -> onSuccess, RESULT_CANCELED -> onCancel, else onError).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** Turns the data of a RESULT_OK activity result into the result a callback receives. */
    public interface ResultParser<T> {
        T parse(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Registration<?>> callbacks = new HashMap<Integer, Registration<?>>();

    CallbackManager() {
    }

    /** Registers callback under requestCode, replacing any callback registered there before. */
    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, ResultParser<T> parser) {
        callbacks.put(requestCode, new Registration<T>(callback, parser));
    }

    /** Returns whether a callback was registered for requestCode (and so got the result). */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = callbacks.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static class Registration<T> {
        final FacebookCallback<T> callback;
        final ResultParser<T> parser;

        Registration(FacebookCallback<T> callback, ResultParser<T> parser) {
            this.callback = callback;
            this.parser = parser;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(parser.parse(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Unexpected result code " + resultCode));
            }
        }
    }
}
