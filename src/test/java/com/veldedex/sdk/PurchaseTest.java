/*
 * Exercises MainActivity's in-app purchase path. setUp loads two products and waits until their
 * details are in; the tests then read prices, buy, and drive verification through
 * MainActivity.verifyPurchaseUtil. BillingClient cancels a purchase unless payNextPurchase was
 * called first. A paid purchase is verified by the backend, reported through
 * OnPurchaseVerifyFinish and then consumed. A refused one is reported through
 * OnPurchaseVerifyError and waits for the game to call retry or finish.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store and purchases as the engine uses them: InitIAP and the price getters, PurchaseInApp
 * with the billing stand-in cancelling or (by the test's call) paying, the verification by the
 * stand-in backend, and a refused verification retried and finished by the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        GameHost.launch();
        MainActivity.InitIAP("[\"NoAds\",\"coins_100\"]");
        // A positive micros value for coins_100 shows the product details have landed.
        GameHost.await("product details", () -> MainActivity.GetPriceAmountMicrosById("coins_100") > 0);
    }

    @Test
    public void initIapLoadsThePrices() {
        assertEquals("USD 4.99", MainActivity.GetPriceById("NoAds"));
        // The same price as a double, 0.99, compared with a tolerance.
        assertEquals(0.99, MainActivity.GetPriceNumber("coins_100"), 1e-9);
        assertEquals("USD", MainActivity.GetPriceCurrencyCode("NoAds"));
        assertEquals("---", MainActivity.GetPriceCurrencyCode("NoSuchProduct"));
        // Micros are millionths of the unit: 4.99 becomes 4990000.
        assertEquals(4990000L, MainActivity.GetPriceAmountMicrosById("NoAds"));
        // A broken or empty list keeps the previous one.
        MainActivity.InitIAP("not a list");
        MainActivity.InitIAP("[]");
        // Both calls leave inAppSKUS holding the two ids from setUp.
        assertArrayEquals(new String[] {"NoAds", "coins_100"}, MainActivity.inAppSKUS);
    }

    @Test
    public void purchaseIsCancelledUnlessPaid() {
        MainActivity.PurchaseInApp("NoAds");
        assertEquals("cancel", GameHost.lastMessage("OnPurchaseFailed"));
        // settle, not await: the check is that no completion or verification follows the cancel.
        GameHost.settle();
        assertTrue(GameHost.messages("OnPurchaseCompleted").isEmpty());
        assertTrue(GameHost.messages("OnPurchaseVerifyFinish").isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        // Must come before PurchaseInApp so that this purchase is paid.
        BillingClient.payNextPurchase();
        MainActivity.PurchaseInApp("coins_100");
        assertEquals("coins_100", GameHost.lastMessage("OnPurchaseCompleted"));
        JSONObject finish = new JSONObject(GameHost.lastMessage("OnPurchaseVerifyFinish"));
        assertEquals("0", finish.getString("purchaseState"));
        assertEquals("200", finish.getString("responseCode"));
        assertEquals("coins_100", finish.getString("productId"));
        // The price arrives as a string in the JSON.
        assertEquals("0.99", finish.getString("price"));
        String orderId = finish.getString("orderId");
        // The orderId from the verification answer is the one awaited in the consume log line.
        GameHost.await("consumed", () -> GameHost.logs("Billing").contains("consumeAsync consumed " + orderId + " -> 0"));
        assertTrue(GameHost.messages("OnPurchaseVerifyError").isEmpty());
    }

    @Test
    public void refusedVerificationIsRetriedThenFinishedWithItsCode() throws Exception {
        // Caps verification at two attempts, counted across the first call and the retries.
        MainActivity.verifyPurchaseUtil.setMaxVerifyTime(2);
        // A purchase without a token: the server refuses it with 400.
        Purchase forged = new Purchase("{\"orderId\":\"GPA.forged\",\"productId\":\"NoAds\"}", "");
        // Called directly with the hand-built purchase, so billing is never involved.
        MainActivity.verifyPurchaseUtil.verifyPurchase(0, forged, "");
        assertEquals("GPA.forged", GameHost.message("OnPurchaseVerifyError", 0));
        // A retry asks the server again, is refused again and sends a second error.
        MainActivity.OnVerifyPurchaseRetry("GPA.forged");
        assertEquals("GPA.forged", GameHost.message("OnPurchaseVerifyError", 1));
        // Finishing at the game's request reports the last server code, 400, with purchaseState 1.
        MainActivity.OnVerifyPurchaseErrorFinish("GPA.forged");
        JSONObject finish = new JSONObject(GameHost.message("OnPurchaseVerifyFinish", 0));
        assertEquals("1", finish.getString("purchaseState"));
        assertEquals("400", finish.getString("responseCode"));
        assertEquals("NoAds", finish.getString("productId"));
        // The third verification passes setMaxVerifyTime(2): refused without asking the server.
        MainActivity.OnVerifyPurchaseRetry("GPA.forged");
        GameHost.message("OnPurchaseVerifyError", 2);
        MainActivity.OnVerifyPurchaseErrorFinish("GPA.forged");
        assertEquals("-2", new JSONObject(GameHost.message("OnPurchaseVerifyFinish", 1)).getString("responseCode"));
    }
}
