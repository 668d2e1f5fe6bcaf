/*
 * Tests Payment, which answers the game's object with OnSuccess or OnFail JSON and records Start,
 * Fail and Success events per item. Payment keeps its billing client in the static field mHelper;
 * every test starts with it reset to null, and PaidHelper is put there by reflection to take the
 * paid branch without a store. The tests cover buying before setup, after a real setup and with a
 * paying client, the routing of activity results, consuming owned goods recorded in preferences,
 * and billing staying off when googlePayId is empty.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Purchases through Payment and the billing client. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** A billing client that takes the money: set up, every purchase paid, the user owning what owned holds. */
    static class PaidHelper extends IabHelper {
        /**
         * consumed records each sku handed to consumeAsync, and results each request code given to
         * handleActivityResult, so the tests can check what Payment forwarded.
         */
        final List<String> consumed = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();
        /**
         * What queryInventoryAsync hands back; null in the tests that never query.
         */
        final Inventory owned;

        PaidHelper(Context context, Inventory owned) {
            super(context, "key");
            this.owned = owned;
            // Sets the base fields of a finished setup directly, so no setup is run.
            mSetupDone = true;
            mService = new Object();
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
            // Answers at once with response 0 and a Purchase of the sku, so Buy finishes within
            // the call.
            listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku));
        }

        @Override
        public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
            listener.onQueryInventoryFinished(new IabResult(0, "ok"), owned);
        }

        @Override
        public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
            // Only records the sku and never calls the listener back.
            consumed.add(purchase.getSku());
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Claims every result it receives by returning true.
            results.add(requestCode);
            return true;
        }
    }

    private static IabHelper helper() {
        // mHelper is private, so it is read by reflection.
        return ReflectionHelpers.getStaticField(Payment.class, "mHelper");
    }

    private static List<String> shop() {
        return TestSupport.unityMessages().stream().filter(m -> m.startsWith("Shop.")).collect(Collectors.toList());
    }

    @Before
    public void freshProcess() {
        // mHelper is static, so without this reset a client left by one test would be seen by the
        // next.
        ReflectionHelpers.setStaticField(Payment.class, "mHelper", null);
    }

    private static Activity game() {
        return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }

    @Test
    public void buyAnswersTheGame() throws Exception {
        Activity game = game();
        GPSDK.initAPI(game, false, null, "Game");
        // Buying before setup answers OnFail at once with the init-failure message.
        Payment.Buy("gold_pack", "Shop"); // before the setup has finished
        assertEquals(List.of("Shop.OnFail({\"goodsId\":\"gold_pack\",\"msg\":\"初始化失败\"})"), shop());
        // Waits for the real client's setup, started by initAPI, to finish.
        TestSupport.waitFor("the billing setup", () -> helper() != null && helper().mSetupDone);
        Payment.Buy("gold_pack", "Shop");
        // With the real client the second purchase is answered OnFail with "unpaid".
        TestSupport.waitFor("the unpaid answer", () -> shop().size() == 2);
        // The inventory is null because this test never queries it.
        PaidHelper paid = new PaidHelper(game, null); // the paid path
        ReflectionHelpers.setStaticField(Payment.class, "mHelper", paid);
        Payment.Buy("gold_pack", "Shop");
        TestSupport.waitFor("the paid answer", () -> shop().size() == 3);
        assertEquals(List.of("Shop.OnFail({\"goodsId\":\"gold_pack\",\"msg\":\"unpaid\"})", "Shop.OnSuccess(gold_pack)"),
                shop().subList(1, 3));
        assertEquals(List.of("gold_pack"), paid.consumed);

        // Writes the cached events to events.json so the file holds all of them before it is read.
        LogCache.flush();
        JSONArray events = new JSONArray(new String(Files.readAllBytes(new File(game.getFilesDir(), "gpsdk_log/events.json").toPath())));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            // Only events whose action is the sku are kept; three Buy calls give four labels
            // because the call made before setup records no event.
            if ("gold_pack".equals(events.getJSONObject(i).getString("action"))) {
                labels.add(events.getJSONObject(i).getString("label"));
            }
        }
        assertEquals(List.of("Start", "Fail", "Start", "Success"), labels);
    }

    @Test
    public void activityResultsOfPurchasesReachTheBillingClient() {
        Activity game = game();
        PaidHelper paid = new PaidHelper(game, null);
        ReflectionHelpers.setStaticField(Payment.class, "mHelper", paid);
        // Only request code 7901 reaches the billing client; the result with 8901 is not
        // forwarded.
        shadowOf(game).callOnActivityResult(7901, Activity.RESULT_OK, new Intent());
        shadowOf(game).callOnActivityResult(8901, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(7901), paid.results);
    }

    @Test
    public void ownedGoodsThisAppRecordedAreConsumedAfterSetup() {
        Activity game = game();
        // The recorded list starts with a comma and names gem_pack and gold_pack.
        game.getPreferences(Context.MODE_PRIVATE).edit().putString("_buy_goods", ",gem_pack,gold_pack").commit();
        // the user owns gold_pack, recorded here, and coins, bought elsewhere
        PaidHelper paid = new PaidHelper(game, new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                return sku.equals("gold_pack") || sku.equals("coins") ? new Purchase(sku) : null;
            }
        });
        // InitPay creates a client and starts its setup; the posted task then puts PaidHelper in
        // its place, so the owned-goods check meets PaidHelper's inventory.
        Payment.InitPay(game);
        // the billing client takes over once the setup has started, before it finishes
        new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.setStaticField(Payment.class, "mHelper", paid));
        shadowOf(Looper.getMainLooper()).idle();
        // Only gold_pack is both recorded and owned: gem_pack is recorded but not owned, and coins
        // is owned but not recorded.
        assertEquals(List.of("gold_pack"), paid.consumed);
    }

    @Test
    public void withoutPayIdBillingStaysOff() {
        Activity game = game();
        // An empty googlePayId keeps billing off; the key is removed again after InitPay so later
        // tests do not see it.
        DataCenter.serverControl.put("googlePayId", "");
        Logger.openLogging();
        Payment.InitPay(game);
        shadowOf(Looper.getMainLooper()).idle();
        DataCenter.serverControl.remove("googlePayId");
        // No client was created, and the log names the missing googlePayId.
        assertNull(helper());
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.contains("googlePayId")));
        Payment.Buy("gold_pack", "Shop");
        // With billing off, Buy answers the same init-failure OnFail as a purchase before setup.
        assertEquals(List.of("Shop.OnFail({\"goodsId\":\"gold_pack\",\"msg\":\"初始化失败\"})"), TestSupport.unityMessages());
    }
}
