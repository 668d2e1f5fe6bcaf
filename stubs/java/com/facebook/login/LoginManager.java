/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Not the real SDK: there is no
 * login screen, so a login grants the permissions asked for: posted on the main looper, it hands a
 * RESULT_OK login result to the CallbackManager registered. A login result, this one or one that
 * reaches the CallbackManager through the game's activity, makes an unexpired current AccessToken
 * holding the permissions granted plus any the current token already had.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    /** The request code login results come back under. */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_GRANTED = "com.facebook.login.GRANTED_PERMISSIONS";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private CallbackManager callbackManager;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Registers callback on callbackManager under the login request code; later logins answer there. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback, new CallbackManager.ResultParser<LoginResult>() {
            @Override
            public LoginResult parse(Intent data) {
                Set<String> granted = new HashSet<String>(data.getStringArrayListExtra(EXTRA_GRANTED));
                Set<String> all = new HashSet<String>(granted);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    all.addAll(current.getPermissions());
                }
                AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), all,
                        new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
                return new LoginResult(granted);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    private void logIn(Collection<String> permissions) {
        final ArrayList<String> granted = new ArrayList<String>(permissions);
        final CallbackManager target = callbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_GRANTED, granted);
                    target.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }
}
