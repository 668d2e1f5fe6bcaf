/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterConfig. Not the real library:
 * the context, logger and auth config that Twitter.initialize takes, made by its Builder.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Builder keeps the given context's application context; build copies its three fields into the
 * config unchecked.
 */
public class TwitterConfig {
    final Context context;
    final DefaultLogger logger;
    final TwitterAuthConfig twitterAuthConfig;

    private TwitterConfig(Builder builder) {
        this.context = builder.context;
        this.logger = builder.logger;
        this.twitterAuthConfig = builder.twitterAuthConfig;
    }

    public static class Builder {
        private final Context context;
        private DefaultLogger logger;
        private TwitterAuthConfig twitterAuthConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
