/*
 * Drives Facebook login, publish-permission requests, the share dialog, Graph photo uploads, a
 * friends-list query and Messenger image sharing, all through static state. Init must run first:
 * it stores the activity and returns a listener that hands the next activity result to the current
 * CallbackManager. The login, permission and share flows each put a fresh manager in fbCallback
 * before starting, and the listener clears it once used, so only the latest flow receives a
 * result. Login results update isGrantedFacebookPublishActions, which ShareSilent checks before
 * uploading.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class FacebookShareManager {
	private static Activity mActivity;
	/**
	 * Manager that receives the next forwarded activity result; each flow replaces it.
	 */
	private static CallbackManager fbCallback;
	/**
	 * Private and only ever set to true, so once granted it stays true for the life of the
	 * process.
	 */
	private static boolean isGrantedFacebookPublishActions = false;
	/**
	 * Callback of the most recent share call; facebookCallback reads it when the dialog reports.
	 */
	private static OnShareResult mShareResult;

	private static final int SHARE_REQUEST_CODE = 8901;
	private static FacebookCallback<Sharer.Result> facebookCallback = null;

	public static void GetFriends(){
		Logger.e("GetFriends");
		// A fresh manager, so the login started by TryLogin reports here.
		fbCallback = CallbackManager.Factory.create();
		TryLogin(new _Callback() {
			@Override
			public void OnResult(Object data) {
				Logger.e("GetFriends OnSuccess");
				// TryLogin also calls back on cancel and error, so the login is checked again
				// before the request.
				if (!getIsLoggedIn()) {
					Logger.e("GetFriends Not login");
					return;
				}

				GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
						AccessToken.getCurrentAccessToken(),
						new GraphRequest.GraphJSONArrayCallback() {
							@Override
							public void onCompleted(JSONArray jsonArray,
													GraphResponse graphResponse) {

								Logger.e("newMyFriendsRequest onCompleted");
								// The friends list is only logged; nothing is returned to the
								// caller.
								if(jsonArray==null){
									Logger.e("jsonArray null");
								}
								if(graphResponse==null){
									Logger.e("graphResponse null");
								}

								if(jsonArray!=null) {
									Logger.e("length:"+jsonArray.length());
									Logger.e("jsonArray:"+jsonArray.toString());
								}
								if(graphResponse!=null){
									Logger.e("graphResponse:"+graphResponse.toString());
								}


							}
						});

				friendsRequest.executeAsync();

			}
		});
	}



	public static OnResultListener Init(Activity activity) {
		mActivity=activity;
		try {
			// Probes for the Facebook SDK class; when it is absent no listener is returned and
			// activity results are not forwarded.
			Class.forName("com.facebook.FacebookSdk");
		} catch (Exception e) {
			Logger.d("当前sdk不支持facebook分享");
			return null;
		}
		return new OnResultListener() {
			@Override
			public void OnResult(boolean success, final Object extraPara) {
				Logger.e("OnResult :"+success);
				// Only ActivityResultData carries the request code, result code and intent to
				// forward.
				if (extraPara == null || !(extraPara instanceof ActivityResultData))
					return ;

				Logger.e("OnResult :1");
				ActivityResultData resultData = (ActivityResultData) extraPara;
				Logger.e("OnResult :2");
				if(fbCallback!=null){
					Logger.e("OnResult :3");
					// Cleared before the result is handed on, so a request that the result starts
					// (publish permission after login) keeps the manager it registers on.
					CallbackManager callbackManager = fbCallback;
					fbCallback=null;
					callbackManager.onActivityResult(resultData.requestCode, resultData.resultCode, resultData.intent);
					Logger.e("OnResult :4");
				}
			}
		};
	}
	private static void TryLogin(final _Callback callback){
		// Registers on the current fbCallback, so callers must create it first; result 1 means
		// success or already logged in, and 2 means cancel or error.
		if(!getIsLoggedIn()) {
			Logger.e("TryLogin 1");
			LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Log.e("Unity", "login onSuccess");
					checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
					if (callback != null)
						callback.OnResult(1);
				}

				@Override
				public void onCancel() {
					Log.e("Unity", "login Cancel");
					if (callback != null)
						callback.OnResult(2);
				}

				@Override
				public void onError(FacebookException e) {
					Log.e("Unity", "login " + e.getMessage());
					if (callback != null)
						callback.OnResult(2);
				}
			});
			List<String> permissions = new ArrayList<String>();
			permissions.add("public_profile");
            permissions.add("email");
            permissions.add("user_friends");
			// Requests read permissions only; TryRequestPublishActions asks for publish_actions
			// separately.
			LoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);
		}else{
			Logger.e("TryLogin 2");
			if(callback!=null)callback.OnResult(1);
		}
	}
	/**
	 * Maps the permission outcome to 1 for success and 2 for failure, or -1 when there is no valid
	 * token; callback must be non-null.
	 */
	private static void RequestPublishActions(final _Callback callback){
		if(!getIsLoggedIn()){
			callback.OnResult(-1);
			return;
		}
		TryRequestPublishActions(new OnShareResult() {
			
			@Override
			public void OnSuccess() {
				callback.OnResult(1);
				
			}
			
			@Override
			public void OnFailed() {
				callback.OnResult(2);
				
			}
		});
	}

	private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 8911;

	public static void SendMessage(String path){

		ShareToMessengerParams shareToMessengerParams =
				ShareToMessengerParams.newBuilder(Uri.parse("file://"+path), "image/*")
						.setMetaData("{ \"image\" : \"tree\" }")
						.build();

		if (false) {
			MessengerUtils.finishShareToMessenger( AdSDKApi.GetContext(), shareToMessengerParams);
		} else {
			// Request code 8911 marks the Messenger share result.
			MessengerUtils.shareToMessenger(
					AdSDKApi.GetContext(),
					REQUEST_CODE_SHARE_TO_MESSENGER,
					shareToMessengerParams);
		}
	}

	public static void ShareSilent(final OnShareResult callback,final String imagePath) {

		// Silent sharing uploads a photo, so an empty path fails at once.
		if(TextUtils.isEmpty(imagePath)){
	       Logger.e("Facebook静默分享必须要有图片地址");
			if(callback!=null)callback.OnFailed();
			return;
		}

		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(mActivity);
		}

		fbCallback = CallbackManager.Factory.create();

		// The chain runs login, then publish permission, then upload; the login result code is
		// ignored because RequestPublishActions checks the token again.
		TryLogin(new _Callback() {
			@Override
			public void OnResult(Object data) {
				RequestPublishActions(new _Callback() {
					@Override
					public void OnResult(Object data) {
						// callback must be non-null here. -1 means no valid token; a result of 2
						// still reaches the flag check, which fails unless permission was granted
						// earlier.
						if ((Integer)data == -1) {
							callback.OnFailed();
							return;
						}
						if (!isGrantedFacebookPublishActions) {
							callback.OnFailed();
							return;
						}
						uploadImage(callback, imagePath, "");
					}
				});
			}
		});
	}

	private static void checkPublishPermissionGranted(Set<String> permissions) {
		// A null or empty set leaves the flag unchanged.
		if(permissions == null || permissions.size() == 0 ) {
			return ;
		}

		if(permissions.contains("publish_actions")) {
			isGrantedFacebookPublishActions = true;
		}
	}

	private static boolean getIsLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// An expired token counts as logged out.
		return accessToken != null && !accessToken.isExpired();
	}

	private static void TryRequestPublishActions(final OnShareResult callback){		
		// A permission granted earlier skips the dialog.
		if(isGrantedFacebookPublishActions){
			if(callback!=null)callback.OnSuccess();
			return;
		}
		List<String> permissions=new ArrayList<String>();
		permissions.add("publish_actions");
		fbCallback = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.e("Unity", "publish_actions onSuccess");
				checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
				// Reports success whenever the login succeeds; whether publish_actions was
				// actually granted is left to the flag set just before.
				if(callback!=null)callback.OnSuccess();
			}

			@Override
			public void onCancel() {
				Log.e("Unity", "publish_actions Cancel");
				if(callback!=null)callback.OnFailed();
			}

			@Override
			public void onError(FacebookException e) {
				e.printStackTrace();
				Log.e("Unity", "publish_actions " + e.getMessage());
				if(callback!=null)callback.OnFailed();
			}
		});
		LoginManager.getInstance().logInWithPublishPermissions(mActivity, permissions);
	}
	/**
	 * An empty imagePath shares a store link for this package; otherwise the image is shared as a
	 * photo. Results reach callback through facebookCallback, and OnFailed is called when the SDK
	 * is missing or the dialog cannot show that content.
	 */
	public static void share(final String imagePath, final OnShareResult callback) {
		try {
			Class.forName("com.facebook.FacebookSdk");
		} catch (Exception e) {
			Logger.d("当前sdk不支持facebook分享");
			if(callback!=null)callback.OnFailed();
			return;
		}
		try {
			if (!FacebookSdk.isInitialized()) {
				FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {
					@Override
					public void onInitialized() {
						Logger.e("onInitialized");
					}
				});
			}
		} catch (Exception e) {
		}

		// Created once and reused; it reads mShareResult at event time, so a newer share call
		// takes over the results of an earlier one.
		if (facebookCallback == null) {
			facebookCallback = new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					Log.e("Unity", "onSuccess");
					if (mShareResult != null) {
						mShareResult.OnSuccess();
					}
				}

				@Override
				public void onCancel() {
					Log.e("Unity", "onCancel");
					if (mShareResult != null) {
						mShareResult.OnFailed();
					}
				}

				@Override
				public void onError(FacebookException error) {
					Log.e("Unity", "onError");
					if (mShareResult != null) {
						mShareResult.OnFailed();
					}
				}
			};
		}
		mShareResult = callback;
		ShareContent shareContent=null;
		if(TextUtils.isEmpty(imagePath)){
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				String appPkgName = mActivity.getPackageName();
				// The link points to this package's Play store page, with a referrer marking the
				// Facebook source.
				String appLink = "https://play.google.com/store/apps/details?id=" + appPkgName;
				appLink += "&referrer=utm_source%3DFB";
				shareContent = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(appLink))
						.setQuote("Top 10 New Games,Free Download today!")
						.build();
			}

		}else{
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				String path=imagePath.startsWith("file")?imagePath: "file://" + imagePath;
				SharePhoto photo = new SharePhoto.Builder()
						.setImageUrl(Uri.parse(path))
						.build();
				shareContent = new SharePhotoContent.Builder()
						.addPhoto(photo)
						.build();
				Logger.d(path);
			}

		}
		if (shareContent != null) {
			fbCallback = CallbackManager.Factory.create();
			ShareDialog shareDialog = new ShareDialog(mActivity);
			// SHARE_REQUEST_CODE 8901 ties the dialog's result to this registration on the fresh
			// manager.
			shareDialog.registerCallback(fbCallback, facebookCallback, SHARE_REQUEST_CODE);
			shareDialog.show(shareContent);
		} else {
			if(callback!=null)callback.OnFailed();
		}

	}

	/**
	 * Decodes the image off the main thread, then posts it as a JPEG to the Graph "me/photos" edge
	 * with msg as the message. Without an access token neither uploadCallback method is called.
	 */
	private static void uploadImage(final OnShareResult uploadCallback,final String path,final String msg) {
		new AsyncTask<Void, Void, Void>() {
			Bitmap bi;
			byte[] data = null;

			@Override
			protected Void doInBackground(Void... params) {
				bi = BitmapFactory.decodeFile(path);
				Matrix matrix = new Matrix();
				if (bi != null) {
					// Copies the bitmap through an identity matrix, so the copy has the same size
					// and content.
					bi = Bitmap.createBitmap(bi, 0, 0, bi.getWidth(), bi.getHeight(),
							matrix, true);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (AccessToken.getCurrentAccessToken() != null) {

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					if (bi != null) {
						// Quality 100 keeps full JPEG quality; if decoding failed, source is an
						// empty byte array.
						bi.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						bi.recycle();
					}
					data = stream.toByteArray();
					Bundle parameters = new Bundle();
					parameters.putString("message", msg);
					parameters.putByteArray("source", data);
					GraphRequest.Callback requestCallback = new GraphRequest.Callback() {

						@Override
						public void onCompleted(GraphResponse response) {

							FacebookRequestError error = response.getError();
							// Graph errors call OnFailed; success drops the byte array and bitmap
							// references before OnSuccess.
							if (error != null) {

								if(uploadCallback!=null){
									Log.e("Unity", "$#$#$ " + error);
									uploadCallback.OnFailed();
								}

							} else {
								data = null;
								if (bi != null) {
									bi.recycle();
									bi = null;
								}
								System.gc();

								if(uploadCallback!=null)uploadCallback.OnSuccess();
							}
						}
					};
					GraphRequest request = new GraphRequest(AccessToken
							.getCurrentAccessToken(), "me/photos", parameters,
							HttpMethod.POST, requestCallback);
					request.executeAsync();
				} else {

					if (bi != null) {
						bi.recycle();

					}
				}
				super.onPostExecute(result);
			}
		}.execute(new Void[] { null, null });

	}

}
