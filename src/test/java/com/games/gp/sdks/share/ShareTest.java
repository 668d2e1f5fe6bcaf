/*
 * Drives GPSDK's Facebook and Twitter share calls inside a Robolectric game activity and checks
 * three outputs: the answers sent to the game (TestSupport.unityMessages), the dialog and login
 * lines captured by ShadowLog, and the share logs the local game server receives. Asynchronous
 * steps are awaited with TestSupport.waitFor. Login and composer screens are answered by
 * delivering activity results or broadcasts to the game activity. Tests that check server logs
 * start that server first, and every test builds its own SDKMainActivity before calling GPSDK.
 */
package com.games.gp.sdks.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.util.DataCenter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Sharing on Facebook and Twitter, from GPSDK to the game's answer and the share log. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Resolved against the JVM's working directory when the class loads, so the expected imageUrl
     * below matches the absolute path the share receives.
     */
    private static final String PICTURE = new File("stubs/server/img/game1.png").getAbsolutePath();

    private static Activity game() {
        return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }

    /**
     * Messages of the log lines written under the tag, read in the order the assertions index
     * them.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Waits until the game holds at least count answers in total, not count new ones, so callers
     * pass the running total: 1, then 2, then 3.
     */
    private static void answers(int count) {
        TestSupport.waitFor(count + " answers", () -> TestSupport.unityMessages().size() >= count);
    }

    /** Waits for the game server to have the share log. */
    private static void serverLogs(String log) {
        // Polls the server's logs endpoint until the raw response text contains the fragment; a
        // failed request throws an AssertionError from the condition rather than returning false.
        TestSupport.waitFor("the log " + log, () -> {
            try (InputStream in = new URL("http://account.example:8100/logs").openStream()) {
                return new String(in.readAllBytes()).contains(log);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void facebookShares() throws Exception {
        TestSupport.startServer();
        Activity game = game();
        // a link to the game's store page without a picture, else the picture; each answer to its own object
        GPSDK.shareFBWithCallback("Link", false, "");
        // The first answer is awaited before the second share, so the two ShareDialog lines
        // indexed below come out in that order.
        answers(1);
        GPSDK.shareFBWithCallback("Photo", false, PICTURE);
        answers(2);
        List<String> shared = logs("ShareDialog");
        // The link names the game's own package with a referrer of utm_source=FB, URL-encoded as
        // utm_source%3DFB.
        assertTrue(shared.get(0).contains("contentUrl=https://play.google.com/store/apps/details?id=" + game.getPackageName()
                + "&referrer=utm_source%3DFB"));
        assertTrue(shared.get(1).contains("imageUrl=file://" + PICTURE));
        // the silent share logs in, asks for publish permission and uploads the picture
        AccessToken.setCurrentAccessToken(null);
        GPSDK.shareFBWithCallback("Silent", true, PICTURE);
        answers(3);
        // Proves the login path ran: the token cleared above now exists and carries the publish
        // permission.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        assertEquals(List.of("Link.OnResult(1)", "Photo.OnResult(1)", "Silent.OnResult(1)"), TestSupport.unityMessages());
        // Both kinds of Facebook share must reach the server, as site 0 and site 1, each with
        // result 1.
        serverLogs("\"type\":\"fb_share\",\"result\":\"1\",\"site\":\"0\"");
        serverLogs("\"type\":\"fb_share\",\"result\":\"1\",\"site\":\"1\"");
    }

    @Test
    public void facebookFriendsAndMessenger() {
        Activity game = game();
        // With no token, getFBFriends has to log in first, which is checked below through the
        // granted user_friends permission.
        AccessToken.setCurrentAccessToken(null);
        // Turns on the SDK's logging before the wait below, which looks for the friends list among
        // the Unity log lines.
        Logger.openLogging();
        GPSDK.getFBFriends();
        TestSupport.waitFor("the friends", () -> logs("Unity").contains("jsonArray:[]"));
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
        GPSDK.sendImageMessageToFB("/sdcard/shot.png");
        // The Messenger send is started for a result, so it is read from the for-result queue, not
        // with getNextStartedActivity.
        ShadowActivity.IntentForResult sent = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void facebookFailures() {
        Activity game = game();
        AccessToken.setCurrentAccessToken(null);
        // Without a picture the silent share answers 0 at once, so the assertion follows with no
        // wait.
        GPSDK.shareFBWithCallback("Share", true, "");
        assertEquals(List.of("Share.OnResult(0)"), TestSupport.unityMessages());
        // the user refuses the login (0xface: Facebook's login request code): the result reaches the
        // share through the game's activity (the stand-in's own, granting answer stays queued, never run)
        GPSDK.shareFBWithCallback("Share", true, PICTURE);
        // Delivers the refused login straight to the game activity's onActivityResult, the path on
        // which the share must hear it.
        shadowOf(game).callOnActivityResult(0xface, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Share.OnResult(0)", "Share.OnResult(0)"), TestSupport.unityMessages());
    }

    @Test
    public void twitterShares() throws Exception {
        TestSupport.startServer();
        Activity game = game();
        // No active Twitter session, so the share has to log in before it opens the composer.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        // Empties the started-activity queue so that the null check below sees only what this
        // share starts.
        shadowOf(game).clearNextStartedActivities();
        GPSDK.shareTwitterWithCallback("Tweet", "I scored 1200!", "/sdcard/shot.png");
        // Nothing is started synchronously; the composer only follows the login, hence the wait
        // below.
        assertNull(shadowOf(game).peekNextStartedActivity());
        TestSupport.waitFor("the tweet composer after the login", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent composer = shadowOf(game).getNextStartedActivity();
        // The tweet text is the given text, a space, then the store link with referrer
        // utm_source=TW, URL-encoded.
        assertEquals("I scored 1200! https://play.google.com/store/apps/details?id=" + game.getPackageName()
                + "&referrer=utm_source%3DTW", composer.getStringExtra("EXTRA_TEXT"));
        assertEquals(Uri.parse("file:///sdcard/shot.png"), composer.getParcelableExtra("EXTRA_IMAGE_URI"));
        // Building and starting the composer from that intent is what produces the first answer,
        // Tweet.OnResult(1).
        Robolectric.buildActivity(ComposerActivity.class, composer).setup();
        answers(1);
        serverLogs("\"type\":\"twitter_share\",\"result\":\"1\",\"site\":\"0\"");
        // with the session active the composer opens at once; a cancelled tweet answers "0"
        GPSDK.shareTwitterWithCallback("Tweet", "Again", "");
        // An empty picture path leaves the composer intent without an image URI.
        assertNull(shadowOf(game).getNextStartedActivity().getParcelableExtra("EXTRA_IMAGE_URI"));
        // The cancel broadcast is limited to the game's package; the share turns it into
        // OnResult(0).
        game.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL").setPackage(game.getPackageName()));
        answers(2);
        assertEquals(List.of("Tweet.OnResult(1)", "Tweet.OnResult(0)"), TestSupport.unityMessages());
        // the login screen's results, under the login client's own request code, reach it
        shadowOf(game).callOnActivityResult(140, Activity.RESULT_OK, null);
        assertTrue(logs("Twitter").stream().anyMatch(log -> log.startsWith("onActivityResult(140")));
    }

    @Test
    public void withoutTwitterKeysNothingIsRegistered() {
        Activity game = game();
        // A blank secret of one space is put into the static serverControl map only for the Init
        // call and removed right after, so later tests do not see it.
        DataCenter.serverControl.put("twitterSecret", " ");
        OnResultListener listener = TwitterShareManager.Init(game);
        DataCenter.serverControl.remove("twitterSecret");
        assertNull(listener);
    }
}
