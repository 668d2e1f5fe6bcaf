/*
 * Loads the GMG house interstitial, the house video and the cross-promoted game list from the game
 * server on worker threads. Each result then goes to the main thread through one Handler before
 * any shared state changes or any listener is called. InitAd and InitVideo store their listener in
 * a static field, and the Can, Is and Show methods read that field and the loaded item, so an Init
 * call must come before its Show call. ShowVideo builds its own full-screen player dialog and
 * reports through the video listener, while ShowAd hands off to MobiAdGamePage. LoadGameInfo
 * downloads each game's logo and then merges the games into AdSDKApi's push data by id.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The GMG house ads, served by the game server: an interstitial picture, a video, and the list of
 * cross-promoted games. Loading runs in the background; every listener call is on the main thread.
 */
public class MobiGame {

    /**
     * InitAd reports exactly one of these outcomes: OnAdFail; OnNoFill; ImageNotLoaded followed by
     * OnAdFail; or OnAdReady. ShowAd adds OnAdStart.
     */
    public interface MobiAdListener {
        void OnAdReady();

        void OnAdClick();

        void OnAdClose();

        void OnNoFill();

        void OnAdFail(String msg);

        void OnAdStart();

        void ImageNotLoaded();
    }

    public interface MobiVideoListener {
        void OnVideoReady();

        void OnVideoClick();

        /** skipped: the video was closed before its end. */
        void OnVideoEnd(boolean skipped);

        void OnVideoClose();

        void OnNoFill();

        void OnVideoFail(String msg);

        void OnVideoStart();
    }

    /**
     * Bound to the main looper, so each runnable given to post runs on the UI thread, in the order
     * it was posted.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * These are static and shared by all callers; a later Init call replaces the listener, and
     * pending posted reports read the field only when they run, so they reach the new listener.
     */
    private static MobiAdListener mAdListener = null;
    private static MobiVideoListener mVideoListener = null;
    private static MobiGameAdItem mAdItem = null;
    private static MobiGameAdItem mVideoItem = null;
    /**
     * Set on a no-fill report and, being private, cleared nowhere, so CanShowAd or CanShowVideo
     * stays false from then on.
     */
    private static boolean isAdNoFill = false;
    private static boolean isVideoNoFill = false;

    /**
     * The house ads on offer; null when the server could not be reached.
     */
    private static JSONObject LoadConfig(boolean isHorizontal) {
        // A status other than 1, an unparsable response or an exception from the request gives
        // null, which InitAd and InitVideo report as a failure rather than as no fill.
        try {
            String data = new ADNet(AdSDKApi.GetContext()).LoadGMGAd(!isHorizontal);
            JSONObject json = new JSONObject(data);
            return json.optInt("status") == 1 ? json : null;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    private static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Loads the interstitial and its picture; reports ready, no fill, or a failure.
     */
    public static void InitAd(final boolean isHorizontal, MobiAdListener listener) {
        mAdListener = listener;
        new Thread() {
            public void run() {
                // The network call and the picture download below both run on this worker thread;
                // only the outcome is posted.
                JSONObject json = LoadConfig(isHorizontal);
                final JSONObject ad = json == null ? null : json.optJSONObject("ad");
                if (json == null) {
                    post(new Runnable() {
                        public void run() {
                            mAdListener.OnAdFail("no house ad config");
                        }
                    });
                } else if (ad == null) {
                    isAdNoFill = true;
                    post(new Runnable() {
                        public void run() {
                            mAdListener.OnNoFill();
                        }
                    });
                } else if (new ImageDownloader(AdSDKApi.GetContext()).getAdPic(ad.optString("image")) == null) {
                    post(new Runnable() {
                        public void run() {
                            mAdListener.ImageNotLoaded();
                            mAdListener.OnAdFail("image not loaded");
                        }
                    });
                } else {
                    post(new Runnable() {
                        public void run() {
                            // mAdItem is assigned on the main thread in the same step as
                            // OnAdReady, so IsAdReady is already true when the listener runs.
                            mAdItem = new MobiGameAdItem(ad.optString("image"), ad.optString("value"));
                            mAdListener.OnAdReady();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Loads the video's address; reports ready, no fill, or a failure.
     */
    public static void InitVideo(final boolean isHorizontal, MobiVideoListener listener) {
        mVideoListener = listener;
        new Thread() {
            public void run() {
                JSONObject json = LoadConfig(isHorizontal);
                final JSONObject video = json == null ? null : json.optJSONObject("video");
                // Unlike InitAd, every branch is decided inside the posted runnable and nothing is
                // downloaded; the url is used only when ShowVideo hands it to the player.
                post(new Runnable() {
                    public void run() {
                        if (json == null) {
                            mVideoListener.OnVideoFail("no house video config");
                        } else if (video == null || "".equals(video.optString("url"))) {
                            isVideoNoFill = true;
                            mVideoListener.OnNoFill();
                        } else {
                            // The item's imageUrl field carries the video url here, and ShowVideo
                            // passes it to the VideoView.
                            mVideoItem = new MobiGameAdItem(video.optString("url"), video.optString("value"));
                            mVideoListener.OnVideoReady();
                        }
                    }
                });
            }
        }.start();
    }

    public static boolean CanShowAd() {
        // True only if InitAd has run and has not reported no fill; whether an item has actually
        // loaded is what IsAdReady checks.
        return mAdListener != null && !isAdNoFill;
    }

    public static boolean CanShowVideo() {
        return mVideoListener != null && !isVideoNoFill;
    }

    /**
     * mAdItem is set only on success and never cleared in this class, so after one ready load this
     * stays true through later loads.
     */
    public static boolean IsAdReady() {
        return mAdItem != null;
    }

    public static boolean IsVideoReady() {
        return mVideoItem != null;
    }

    /**
     * Opens the interstitial page; the page reports click and close.
     */
    public static void ShowAd() {
        // Needs a completed InitAd: the listener and item are passed as they stand, and OnAdStart
        // fires before the page is built.
        mAdListener.OnAdStart();
        new MobiAdGamePage(AdSDKApi.GetContext(), mAdItem, mAdListener).show();
    }

    /**
     * Plays the video full screen. It ends by itself (not skipped) or by Skip (skipped); a tap on
     * it opens the promoted game.
     */
    public static void ShowVideo() {
        final Activity activity = AdSDKApi.GetContext();
        final MobiGameAdItem item = mVideoItem;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A one-element array lets the anonymous listeners share and change one flag. Skip reports
        // OnVideoEnd(true) only when neither completion nor error has reported first.
        final boolean[] ended = {false};
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(activity);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(videoView, videoParams);
        Button skip = new Button(activity);
        skip.setText("Skip");
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(skip, skipParams);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ended[0] = true;
                mVideoListener.OnVideoEnd(false);
                // Dismissing runs the dismiss listener, so a finished video reports
                // OnVideoEnd(false) and then OnVideoClose.
                dialog.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ended[0] = true;
                mVideoListener.OnVideoFail("video error " + what);
                dialog.dismiss();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener; the order is OnVideoFail and
                // then OnVideoClose.
                return true;
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended[0]) {
                    ended[0] = true;
                    mVideoListener.OnVideoEnd(true);
                }
                // The dialog is dismissed even when the end has already been reported.
                dialog.dismiss();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoListener.OnVideoClick();
                if (item.value.startsWith("http") || item.value.startsWith("www")) {
                    Tools.callWebBrowser(activity, item.value);
                } else {
                    Tools.startIntent(activity, Uri.parse("market://details?id=" + item.value), "com.android.vending");
                }
            }
        });
        // Every dismissal reports OnVideoClose, including one by the back key; a back-key
        // dismissal gets no OnVideoEnd before it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mVideoListener.OnVideoClose();
            }
        });
        dialog.setContentView(root);
        dialog.show();
        // OnVideoStart fires once the dialog is shown and before the URI is set, so it always
        // comes before any completion or error report.
        mVideoListener.OnVideoStart();
        videoView.setVideoURI(Uri.parse(item.imageUrl));
        videoView.start();
    }

    /**
     * Loads the cross-promoted games and their logos, and hands them to AdSDKApi.
     */
    public static void LoadGameInfo() {
        final Activity activity = AdSDKApi.GetContext();
        new Thread() {
            public void run() {
                final List<GameShowData> games = new ArrayList<GameShowData>();
                try {
                    // Orientation comes from GPSDK.staIshorizontal, not from a parameter. The list
                    // is declared outside the try, so an exception stops the loop but the games
                    // parsed before it are still handed over.
                    JSONObject json = new JSONObject(new ADNet(activity).GetGMGInfo(!GPSDK.staIshorizontal));
                    JSONArray data = json.optJSONArray("data");
                    ImageDownloader downloader = new ImageDownloader(activity);
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        GameShowData game = new GameShowData();
                        game.id = item.optInt("id");
                        game.packageName = item.optString("package");
                        game.downloadUrl = item.optString("download");
                        String logo = item.optString("icon");
                        // A logo counts as ready only when getAdPic returns a picture; icon then
                        // holds the path of its cache file, and otherwise stays "".
                        game.IsLogoReady = downloader.getAdPic(logo) != null;
                        if (game.IsLogoReady) {
                            game.icon = downloader.getCacheFile(logo).getAbsolutePath();
                        }
                        games.add(game);
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                post(new Runnable() {
                    public void run() {
                        // Runs on the main thread. The whole list goes to SetInnerPushDatas, then
                        // each game is added only when getAllPushDatas has no entry with its id;
                        // if that list holds ids 3 and 5, loaded ids 5 and 7 add only 7.
                        AdSDKApi.SetInnerPushDatas(games);
                        for (GameShowData game : games) {
                            boolean known = false;
                            for (GameShowData old : AdSDKApi.getAllPushDatas()) {
                                known = known || old.id == game.id;
                            }
                            if (!known) {
                                AdSDKApi.addPushData(game);
                            }
                        }
                    }
                });
            }
        }.start();
    }
}
