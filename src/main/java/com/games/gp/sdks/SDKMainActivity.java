/*
 * Unity player activity that ties the SDK into the game's lifecycle. onCreate records itself in a
 * static field and starts the permission request. It then sets Global.gameContext and a home-key
 * watcher, initialises the exit push and share managers, and collects their result listeners.
 * onActivityResult fans results out to those listeners, onRequestPermissionsResult hands results
 * to PermissionUtils, and onResume shows an ad after a return from the home screen.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.share.TwitterShareManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class SDKMainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and not cleared in this class, so it points at the most recently created
     * instance.
     */
    public static SDKMainActivity mainAct = null;
	/**
	 * Set by a home press and consumed by the next onResume, which clears it in every case.
	 */
	private boolean isBackForHome = false;
	private HomeWatcher mHomeWatcher;
    /**
     * Filled in onCreate with whichever of the Twitter and Facebook share listeners are not null.
     */
    private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<>();

	private void DoInit() {
		Global.gameContext = this;

		{
            Log.e("Unity","DoInit");
            // Both home presses and long presses flush LogCache; only the short press marks the
            // next resume as a return from home.
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomeLongPressed() {
                    LogCache.flush();
                }

                @Override
                public void onHomePressed() {
                    isBackForHome = true;
                    LogCache.flush();
                }
            });
            mHomeWatcher.startWatch();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // Every listener gets every activity result, with true as the success flag, before the
	    // request-code routing below.
	    if( mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
	        ActivityResultData resultData = new ActivityResultData();
	        resultData.requestCode = requestCode;
	        resultData.resultCode = resultCode;
	        resultData.intent = data;
    	    for( int i = 0; i < mActivityResultCallbacks.size(); i++) {
                OnResultListener listener = mActivityResultCallbacks.get(i);
                if( listener != null)
                    listener.OnResult(true, resultData);
            }
        }

		// Request code 7901 goes to Payment.HandleActivityResult and skips the superclass; all
		// other codes go to the superclass.
		if( requestCode == 7901)
			Payment.HandleActivityResult(requestCode, resultCode, data);
		else
		    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainAct = this;
		PermissionUtils.requestMultiPermissions(this,mPermissionGrant);
		DoInit();
		ExitPushManager.getInstance().Initialize(this);
		OnResultListener twitterListener = TwitterShareManager.Init(this);
		if( twitterListener != null) {
            mActivityResultCallbacks.add(twitterListener);
        }

        OnResultListener facebookListener = FacebookShareManager.Init(this);
        if( facebookListener != null)
            mActivityResultCallbacks.add(facebookListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHomeWatcher is created only in DoInit, which onCreate calls after the permission
		// request.
		mHomeWatcher.stopWatch();
		Analystics.StopActivity(this);
	}

	public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			//权限申请回调接口实例
			//可以根据回调code进行判断是否所有权限都通过，有无权限拒绝授权
			//只有返回-1代表未获取的这些权限中有权限被拒绝
			Logger.d("onPermissionGranted:" + requestCode);
			switch (requestCode) {
				case PermissionUtils.CODE_READ_PHONE_STATE:
					break;

				case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE:
					break;
				case PermissionUtils.CODE_MULTI_PERMISSION:
					break;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.d("onRequestPermissionsResult");
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Ad slot 0 is shown only when this resume follows a home press and no video or ad view is
		// up.
		if( isBackForHome && !BaseChannel.hasVideoOrAdViewShowing)
			AdSDKApi.Show(0, null);

		isBackForHome = false;
	}
}
