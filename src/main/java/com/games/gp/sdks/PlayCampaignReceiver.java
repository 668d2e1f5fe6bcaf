/*
 * Forwards the install referrer broadcast to the analytics CampaignTrackingReceiver. It then
 * splits the "referrer" extra into key/value pairs and stores each in Global through
 * setChannelValue.
 */
package com.games.gp.sdks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.account.Global;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class PlayCampaignReceiver extends BroadcastReceiver{

    private static final String LOGTAG = "PlayCampaignReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before and outside the try, so the analytics receiver gets the broadcast before
        // parsing starts, and parsing errors cannot affect it.
        new CampaignTrackingReceiver().onReceive(context, intent);

        try{

            Bundle extra = intent.getExtras();
            if(extra!=null){
                String referrerValues = extra.getString("referrer");
                if(!TextUtils.isEmpty(referrerValues)){
                    String values[]= referrerValues.split("&");
                    if(values!=null&&values.length!=0){
                        for (int i=0; i<values.length;i++){
                            String value=values[i];
                            if(TextUtils.isEmpty(value)){
                                continue;
                            }
                            if(value.contains("=")){
                                // Only the first two parts are used, both trimmed, e.g.
                                // "src=abc&med=x=y" stores src=abc and med=x; a bare "key=" splits
                                // into one part and is skipped.
                                String keyValue[] = value.split("=");
                                if(keyValue!=null&&keyValue.length>=2){
                                    Global.setChannelValue(keyValue[0].trim(), keyValue[1].trim());
                                    Logger.d("referrer="+keyValue[0].trim()+" = "+keyValue[1].trim());
                                }
                            }
                        }
                    }

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
