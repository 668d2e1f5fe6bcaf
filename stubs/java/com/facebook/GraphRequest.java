/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest. Not the real SDK: there is no Graph
 * server, so executeAsync answers on the main looper from what is known here. Every request needs
 * a current, unexpired access token at the time it is answered (the token given is not kept); the friends request then gets an empty list (no friends are
 * known), a "me/photos" POST succeeds when it carries non-empty "source" bytes, and any other
 * request gets an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class GraphRequest {
    private static final String MY_FRIENDS = "me/friends";
    private static final String MY_PHOTOS = "me/photos";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private GraphJSONArrayCallback arrayCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, MY_FRIENDS, null, HttpMethod.GET, null);
        request.arrayCallback = callback;
        return request;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(graphPath, check());
                if (arrayCallback != null) {
                    arrayCallback.onCompleted(response.getError() == null ? new JSONArray() : null, response);
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /** Returns the error this request meets, or null when it succeeds. */
    private FacebookRequestError check() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || current.isExpired()) {
            return new FacebookRequestError(400, "An active access token must be used to query " + graphPath);
        }
        if (MY_FRIENDS.equals(graphPath) && httpMethod == HttpMethod.GET) {
            return null;
        }
        if (MY_PHOTOS.equals(graphPath) && httpMethod == HttpMethod.POST) {
            byte[] source = parameters.getByteArray("source");
            if (source == null || source.length == 0) {
                return new FacebookRequestError(400, "(#324) Requires upload file");
            }
            return null;
        }
        return new FacebookRequestError(400, "Unsupported " + httpMethod + " request to " + graphPath);
    }
}
