/*
 * Checks buying the premium product. The billing library binds to an in-process store built from a
 * dynamic proxy, which records each call and answers buys with a chosen response code. The tests
 * trigger a buy from the menu, from the reel screen and from a BUY_PREMIUM broadcast, then check
 * that the store was asked for the product, that the REMOVE_ADS analytics event was logged, and
 * the state of the shouldSendAnalytics flag in prefs.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home.PrefsHelper;
import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import josh.video.download.without.watermark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String PRODUCT = "4636033351034260901";
    private static final String OWNED = "{\"orderId\":\"GPA.0001\",\"productId\":\"" + PRODUCT + "\",\"purchaseToken\":\"t1\"}";
    private final AppHarness h = new AppHarness();
    /**
     * Copy-on-write, so calls can be recorded while until() reads the list from the test thread.
     */
    private final List<String> storeCalls = new CopyOnWriteArrayList<>();

    @Before
    public void freshPrefs() {
        PrefsHelper.instance = null; // the singleton outlives the test's application
    }

    private static SharedPreferences prefs() {
        return PrefsHelper.getInstance(AppHarness.app()).prefs;
    }

    /**
     * The test's own store for the billing processor to bind to: it notes each call and answers a buy
     * with buyCode (1: the user cancelled, so unpaid; 7: already owned) and the owned list with owned.
     */
    private void store(int buyCode, String... owned) {
        // A local Binder with the proxy attached, so the bound service is found in-process.
        Binder binder = new Binder();
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                    // asBinder must return the same Binder the service is attached to.
                    if (method.getName().equals("asBinder")) return binder;
                    // getBuyIntent is recorded with its third argument, the product id, as in
                    // "getBuyIntent " + PRODUCT; every other call is recorded by name only.
                    storeCalls.add(method.getName() + (method.getName().equals("getBuyIntent") ? " " + args[2] : ""));
                    // Any method that does not return a Bundle gets 0.
                    if (method.getReturnType() != Bundle.class) return 0;
                    Bundle answer = new Bundle();
                    // Only the buy gets buyCode; every other Bundle answer reports code 0.
                    answer.putInt("RESPONSE_CODE", method.getName().equals("getBuyIntent") ? buyCode : 0);
                    // The owned list serves as both purchase data and signatures; with no owned
                    // entries, both are empty.
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(owned)));
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of(owned)));
                    return answer;
                });
        // attachInterface makes queryLocalInterface for this descriptor return the proxy itself
        // rather than a remote stub.
        binder.attachInterface(service, "com.android.vending.billing.IInAppBillingService");
        // Binding to the billing component named here yields this binder.
        shadowOf(AppHarness.app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    private ParentActivity start() {
        h.launch();
        assertTrue(h.until(() -> h.activity instanceof ParentActivity, 30000));
        return (ParentActivity) h.activity;
    }

    private boolean boughtTheProduct() {
        // True once the store has been asked to buy PRODUCT, within ten seconds.
        return h.until(() -> storeCalls.contains("getBuyIntent " + PRODUCT), 10000);
    }

    /** Menu Purchase (BUY_PREMIUM) and the reel screen's remove-ads ask the store for the product; unpaid leaves no flag. */
    @Test
    public void menuPurchaseAndRemoveAdsBuyTheProductOnceBillingIsReady() {
        // Response code 1 means the buy is cancelled, so nothing is paid.
        store(1);
        // Events already logged are skipped, so only this test's events are searched.
        int from = FirebaseAnalytics.getInstance(AppHarness.app()).getEvents().size();
        ParentActivity a = start();
        a.findViewById(R.id.menu_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.purchase, 0);
        assertTrue(boughtTheProduct());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(a).getEvents();
        assertTrue(events.subList(from, events.size()).stream().anyMatch(e -> e.name.equals("REMOVE_ADS")));
        // An unpaid buy leaves the key absent, not merely false.
        assertFalse(prefs().contains("shouldSendAnalytics"));

        // Cleared, so the next check needs a new buy call from the reel screen.
        storeCalls.clear();
        h.open(new Intent(a, MainActivity.class)).activity.findViewById(R.id.remove_ads).performClick();
        assertTrue(boughtTheProduct());
    }

    /** An owned product with an order id sets shouldSendAnalytics (allowedRestore is true); one without clears it. */
    @Test
    public void onlyAPurchaseWithAnOrderIdSetsShouldSendAnalytics() {
        // Code 7 with OWNED listed: the product is already owned, with order id GPA.0001.
        store(7, OWNED);
        ParentActivity a = start();
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("BUY_PREMIUM"));
        // Awaited for up to ten seconds, since the flag is set only after the broadcast is handled
        // and the store has answered.
        assertTrue(h.until(() -> prefs().getBoolean("shouldSendAnalytics", false), 10000));

        TransactionDetails noOrder = new TransactionDetails(new PurchaseInfo(OWNED, "signature"));
        // The same purchase with its order id removed.
        noOrder.purchaseInfo.purchaseData.orderId = null;
        a.onProductPurchased(PRODUCT, noOrder);
        // The default here is true, so false means the flag was written as false, not just
        // missing.
        assertEquals(false, prefs().getBoolean("shouldSendAnalytics", true));
    }
}
