/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.ComposerActivity. Not the real
 * library: there is no composer screen or Twitter server. The Builder makes an explicit intent for
 * this activity with the text, image uri and user id as extras; once created, the activity logs
 * the tweet, broadcasts the composer's UPLOAD_SUCCESS action to its own package and finishes.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i("ComposerActivity", "tweet by user " + intent.getLongExtra(EXTRA_USER_ID, 0)
                + ": text=" + intent.getStringExtra(EXTRA_TEXT)
                + " image=" + intent.getParcelableExtra(EXTRA_IMAGE_URI));
        Intent result = new Intent(UPLOAD_SUCCESS);
        result.setPackage(getPackageName());
        sendBroadcast(result);
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(EXTRA_USER_ID, session.getUserId());
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            intent.putExtra(EXTRA_TEXT, text);
            return intent;
        }
    }
}
