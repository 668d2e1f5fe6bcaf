/*
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse. Not the real SDK: the answer
 * GraphRequest gives, which holds an error or none.
 */
package com.facebook;

public class GraphResponse {
    private final String graphPath;
    private final FacebookRequestError error;

    GraphResponse(String graphPath, FacebookRequestError error) {
        this.graphPath = graphPath;
        this.error = error;
    }

    /** Null when the request succeeded. */
    public final FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: path: " + graphPath + ", responseCode: " + (error == null ? "200" : "error")
                + ", error: " + error + "}";
    }
}
