/*
 * Shares a message and an optional image to Twitter through the Twitter kit composer screen,
 * signing the user in first when needed. Init must run first: it keeps the activity used by every
 * later step, sets up the Twitter kit only when both a configured key and secret are non-empty,
 * and returns a listener that passes activity results on to the sign-in client. ShareTwitter then
 * opens the composer straight away with a live session, or signs in and opens it afterward.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ad.util.DataCenter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class TwitterShareManager {
	private static final int TWEET_COMPOSER_REQUEST_CODE = 9901;

	private static Activity mActivity;
	private static OnShareResult mShareCallback;
	/**
	 * Replaced by a new client on each login call; the listener returned by Init forwards results
	 * to whichever client is current.
	 */
	static TwitterAuthClient authClient;

	public static OnResultListener Init(Activity activity) {		
		OnResultListener resultListener = null;
		mActivity = activity;
		String twitterKey = DataCenter.GetStringFromConfig("twitterKey", "").trim();
		String twitterSecret = DataCenter.GetStringFromConfig("twitterSecret", "").trim();
		// When either setting is blank after trimming, the Twitter kit is not initialized and Init
		// returns null.
		if (!TextUtils.isEmpty(twitterKey) && !TextUtils.isEmpty(twitterSecret)) {
			resultListener = new OnResultListener() {

				@Override
				public void OnResult(boolean flag, Object data) {
					if(data != null && data instanceof ActivityResultData){
						ActivityResultData resultData = (ActivityResultData)data;
						// Only results carrying the auth client's own request code (its login
						// screen's) reach it. The client is null until login has run once, so
						// earlier results are dropped.
						if(authClient != null && resultData.requestCode == authClient.getRequestCode())
							authClient.onActivityResult(resultData.requestCode, resultData.resultCode, resultData.intent);
					}
				}					
			};
			
			TwitterConfig config = new TwitterConfig.Builder(activity)
			.logger(new DefaultLogger(Log.DEBUG))
			.twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSecret))
			.build();
			Twitter.initialize(config);
		}
		return resultListener;
	}
	
	public static void ShareTwitter(final String imagePath, final String msg, OnShareResult callback) {
		// The same callback also goes to the receiver class; here it is only used for the failure
		// report in doShareLogic.
		mShareCallback = callback;
		TwitterShareReceiver.mListener = callback;
		 
		TwitterSession session = TwitterCore.getInstance().getSessionManager()
				.getActiveSession();
		// A session is reused only when it and its token exist and the token has not expired;
		// anything else goes through login.
		if (session != null && session.getAuthToken() != null
				&& !session.getAuthToken().isExpired()) {
			doShareLogic(imagePath, msg, session);
		} else {
			Log.e("Unity", "login");
			login(new OnResultListener() {
				@Override
				public void OnResult(boolean isSuccess, Object data) {
					// The success flag is not checked: whatever session is active after sign-in
					// decides, and with none the share reports OnFailed.
					TwitterSession session = TwitterCore.getInstance().getSessionManager()
							.getActiveSession();
					doShareLogic(imagePath, msg, session);
				}
			});
		}
	}
	
	private static void doShareLogic(String imagePath, String msg, TwitterSession session){
		if (session == null) {
			if(mShareCallback != null){
					mShareCallback.OnFailed();
			}
		}else {
			if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("file:")) {
				imagePath = "file://" + imagePath;
			}
			String packageName = mActivity.getPackageName();	
			
			ComposerActivity.Builder builder = new ComposerActivity.Builder(mActivity)
					.session(session);
			if (!TextUtils.isEmpty(imagePath)) {
				builder.image(Uri.parse(imagePath));
			}
			
			String url = "https://play.google.com/store/apps/details?id=" + packageName;
			// The referrer value is URL-encoded, so the link ends with &referrer=utm_source%3DTW,
			// which decodes to utm_source=TW.
			String endUrl = url + "&referrer=" + "utm_source%3D" + "TW";
			builder.text(msg+" "+endUrl);
			mActivity.startActivity(builder.createIntent());
		}
	}
	
	private static void login(final OnResultListener callback){
		// Without an activity from Init no sign-in screen can open, so the caller is told of
		// failure at once.
		if (mActivity == null) {
			if(callback != null)
				callback.OnResult(false, null);
			return;
		}
		authClient = new TwitterAuthClient();
		authClient.authorize(mActivity, new Callback<TwitterSession>() {

			@Override
			public void success(Result<TwitterSession> result) {
				if(callback != null)
					callback.OnResult(true, null);
			}

			@Override
			public void failure(TwitterException exception) {
				if(callback != null)
					callback.OnResult(false, null);
			}
			
		});
	}
}
