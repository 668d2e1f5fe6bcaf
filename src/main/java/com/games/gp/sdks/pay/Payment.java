/*
 * Runs Google Play in-app purchases through an IabHelper kept in static state. InitPay stores the
 * activity and the public key from config, then posts MSG_INIT; the handler builds the helper,
 * sets it up and queries inventory to consume a previously recorded item that is still owned. Buy
 * posts MSG_BUY, and DoBuy launches the purchase flow, reports analytics, calls the callback,
 * consumes the item and records its SKU in preferences. The host activity must forward results to
 * HandleActivityResult for the purchase flow to finish.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class Payment extends HandlerAble {
	private static final int MSG_INIT=1;
	private static final int MSG_BUY=2;
	/**
	 * Single instance whose message handler runs DoInit and DoBuy.
	 */
	private static Payment Instance=new Payment();
	private static IabHelper mHelper;
	private static Activity mAct;
	public static final int REQUEST_BUY = 7901;
	private static String base64EncodedPublicKey="";
	private Payment(){
		super();
	}
	/**
	 * Appends goodsId to the comma-joined "_buy_goods" preference, so "" becomes ",gem" and then
	 * ",gem,coin"; it skips the id when the stored string already contains it as a substring, and
	 * any exception is swallowed.
	 */
	private static void AddBuyItem(String goodsId){
		try{
			SharedPreferences pre=mAct.getPreferences(Context.MODE_PRIVATE);
			String goods=pre.getString("_buy_goods", "");
			if(goods.contains(goodsId)){
				return;
			}
			goods=goods+","+goodsId;
			pre.edit().putString("_buy_goods", goods).commit();
		}catch(Exception e){}
	}
	public static void Buy(final String goodsId,PayCallback callback){
		// Fails at once with the initialization-failed message when InitPay never produced a
		// helper or its setup has not finished.
		if(mHelper==null || (mHelper!=null && !mHelper.mSetupDone)){
			if(callback!=null)callback.OnFail(goodsId, "初始化失败");
			return;
		}
		Message msg=new Message();
		msg.what=MSG_BUY;
		final BuyInfo data=new BuyInfo();
		data.goodsId=goodsId;
		data.callback=callback;
		msg.obj=data;
		Instance.SendMessage(msg);
	}

	/**
	 * Unity bridge: results go to the Unity object callbackName, with OnFail receiving JSON
	 * holding goodsId and msg and OnSuccess receiving the SKU string.
	 */
	public static void Buy(final String goodsId,final String callbackName){
		Buy(goodsId, new PayCallback() {

			@Override
			public void OnFail(String goodsId, String msg) {
				JSONObject obj=new JSONObject();
				try{
					obj.put("goodsId", goodsId);
					obj.put("msg", msg);
				}catch(Exception e){
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail", obj.toString());
			}

			@Override
			public void OnSuccess(String goodsId) {
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess",goodsId);
			}
		});
	}
	private void DoBuy(final BuyInfo data){
		Logger.d("Buy:"+data.goodsId);
		// A second check at handling time: a helper without a service connection fails the
		// purchase.
		if(mHelper==null || (mHelper!=null && mHelper.mService==null)){
			if(data.callback!=null)data.callback.OnFail(data.goodsId, "初始化失败");
			return;
		}
		try{

			Analystics.Send(Global.getChannelName(), data.goodsId, "Start");

		mHelper.launchPurchaseFlow(mAct, data.goodsId, REQUEST_BUY,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result,
							Purchase purchase) {
						Logger.d("onIabPurchaseFinished:"+result.isSuccess());

						if(result.isSuccess()) {
							Analystics.Send(Global.getChannelName(), data.goodsId, "Success");
						}else {
							Analystics.Send(Global.getChannelName(), data.goodsId, "Fail");
						}

						// Consumption and recording happen only when a callback was given; with a
						// null callback the purchase only reaches analytics.
						if(data.callback!=null){
							if(result.isSuccess()){
								// Reports the SKU from the purchase when one is returned, falling
								// back to the requested goodsId.
								data.callback.OnSuccess(purchase==null?data.goodsId:purchase.getSku());
								mHelper.consumeAsync(purchase,
										mConsumeFinishedListener);
								// The recorded SKU lets the inventory query in a later DoInit
								// consume the item if it is still owned.
								AddBuyItem(data.goodsId);
							}else{
								data.callback.OnFail(purchase==null?data.goodsId:purchase.getSku(),result.getMessage());
							}
						}
					}
				});
		}catch(Exception e){
			if(data.callback!=null)data.callback.OnFail(data!=null?data.goodsId:"", "调用计费发生异常");
		}
		
	}
	public static void InitPay(Activity act){
		Logger.d("InitPay:"+act);
		mAct=act;
		// The key comes from the "googlePayId" config entry; when it is empty MSG_INIT is never
		// posted, mHelper stays null and every Buy fails.
		base64EncodedPublicKey=DataCenter.GetStringFromConfig("googlePayId", "");
		if("".equals(base64EncodedPublicKey)){
			Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
			return;
		}
		Instance.SendEmptyMessage(MSG_INIT);
	}
	private static void DoInit(){
		Logger.d("Creating IAB helper.");
		mHelper=new IabHelper(mAct, base64EncodedPublicKey);
				if(mHelper==null)
					return;
				mHelper.enableDebugLogging(true, "GPSDK");
				Logger.d("Starting setup.");
				try{
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Logger.d("Setup finished.");
						// A setup failure shows an alert and skips the inventory query.
						if (!result.isSuccess()) {
							Utils.Alert(mAct,
									"onIabSetupFinished Fail: " + result);
							return;
						}

						// Have we been disposed of in the meantime? If so, quit.
						if (mHelper == null||mHelper!=null && !mHelper.mSetupDone)
							return;

						// IAB is fully set up. Now, let's get an inventory of
						// stuff we own.

						Logger.d("Setup successful. Querying inventory.");
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
				}catch(Exception e){
					// An exception during setup clears the helper, which makes Buy and
					// HandleActivityResult treat billing as unavailable.
					mHelper=null;
					Logger.printStackTrace(e);
				}
	}
	@Override
	protected void OnHandlerMessage(Message msg) {
		// Dispatches queued requests, so DoInit and DoBuy run wherever Instance handles its
		// messages.
		switch (msg.what) {
		case MSG_INIT:
			DoInit();
			break;
		case MSG_BUY:
			DoBuy((BuyInfo)msg.obj);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Called when consumption is complete
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Logger.d("Consumption successful. Provisioning.");
			}

			Logger.d("End consumption flow.");
		}
	};

	/** Accepts every purchase; the developer payload is not checked. */
	static boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
	private static ArrayList<String> GetGoods(){
		ArrayList<String> arr=new ArrayList<String>();
		try{
			// Reverses AddBuyItem: ",gem,coin" splits into "", "gem" and "coin", and the blank
			// entry is dropped; any exception yields an empty list.
			SharedPreferences pre=mAct.getPreferences(Context.MODE_PRIVATE);
			String v= pre.getString("_buy_goods", "");
			arr=new ArrayList<String>();
			String a[] = v.split(",");
			if(a!=null){
				for(int i=0;i<a.length;i++){
					if(!"".equals(a[i].trim()))
						arr.add(a[i].trim());
				}
			}
		}catch(Exception e){
			arr=new ArrayList<String>();
		}
		return arr;
	}
	// Called when the inventory query is complete; consumes the first recorded item still owned
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Logger.d("Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			} else {
				Logger.d("Query inventory was successful.");
			}
			// The list only grows through AddBuyItem, so SKUs already consumed stay listed and are
			// skipped once the inventory no longer holds them.
			ArrayList<String> goods=GetGoods();
				
					if(goods!=null && goods.size()>0){
						for(int i=0;i< goods.size();i++){
							String gdGood = (goods.get(i)).trim();
							if("".equals(gdGood))continue;
							Purchase data=inventory.getPurchase(gdGood);
							if(data!=null){
								if(verifyDeveloperPayload(data)){
									mHelper.consumeAsync(inventory.getPurchase(gdGood),
											mConsumeFinishedListener);
									// Only one purchase is consumed per inventory query.
									break;
								}
							}
						}
					}
		}
	};
	/**
	 * Must be called from the activity's onActivityResult; returns false, leaving the result
	 * unhandled, when no helper exists.
	 */
	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data){
		Logger.d("onActivityResult("+requestCode+","+resultCode+","+data);
		if(mHelper==null)return false;
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
