/*
 * Builds a JSON POST from one order's fields, limits it per order id through VerifyPurchaseUtil's
 * counter, and reports every outcome back to VerifyPurchaseUtil by order id.
 */
package com.ralvodex.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

import com.ralvodex.sdk.purchase.e.PurchaseLogger;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.http.HttpConfig;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Sends one order to the verification server (RALVODEX_VERIFY_URL) and hands the server's status
 * (-1 without a connection) to VerifyPurchaseUtil on the main looper. An order past
 * VerifyPurchaseUtil's maximum of verifications is answered CODE_TOO_MANY_VERIFY without asking
 * the server.
 */
public class VerifyHelper {
    private static final String TAG = "VerifyHelper";
    private static final VerifyHelper instance = new VerifyHelper();

    public static VerifyHelper getInstance() {
        return instance;
    }

    public void verifyPurchase(String skuType, String productId, String price, long priceAmountMicros,
                               String priceCurrencyCode, final String orderId, String purchaseToken,
                               long purchaseTime, String signature, String ext) {
        final VerifyPurchaseUtil verifyUtil = VerifyPurchaseUtil.getInstance();
        // countVerify counts this call before comparing, so with the default maximum of 15 the
        // first 15 calls for an order go out and the 16th and later are refused.
        if (!verifyUtil.countVerify(orderId)) {
            PurchaseLogger.log(TAG, "verifyPurchase " + orderId + ": verified too many times");
            // The refusal is posted to the main looper rather than called directly, so
            // onVerifyResult runs only after this method has returned.
            new Handler(Looper.getMainLooper()).post(
                    () -> verifyUtil.onVerifyResult(orderId, VerifyPurchaseUtil.CODE_TOO_MANY_VERIFY));
            return;
        }
        byte[] body;
        try {
            // context comes from VerifyPurchaseUtil.build, which has to run before any
            // verification.
            body = new JSONObject().put("skuType", skuType).put("productId", productId).put("price", price)
                    .put("priceAmountMicros", priceAmountMicros).put("priceCurrencyCode", priceCurrencyCode)
                    .put("orderId", orderId).put("purchaseToken", purchaseToken).put("purchaseTime", purchaseTime)
                    .put("signature", signature).put("ext", ext).put("packageName", verifyUtil.context.getPackageName())
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so the caller sees an exception and no result
            // callback follows.
            throw new IllegalArgumentException(e);
        }
        // The URL is read from the app's meta-data on every call.
        String url = AppUtils.getMetaDataInApp(verifyUtil.context, "RALVODEX_VERIFY_URL");
        PurchaseLogger.log(TAG, "verifyPurchase " + orderId + " " + productId);
        HttpUtils.post(url, new HttpConfig(10000, 10000), null, true,
                Collections.singletonMap("Content-Type", "application/json"), body, new XCallback() {
                    @Override
                    public void onFailure(Response response, int code, String errmsg) {
                        PurchaseLogger.log(TAG, "verifyPurchase " + orderId + " failed " + code + ": " + errmsg);
                        verifyUtil.onVerifyResult(orderId, code);
                    }

                    @Override
                    public void onResponse(Response response) {
                        // Any HTTP status is passed on as the code; VerifyPurchaseUtil accepts
                        // only 200.
                        verifyUtil.onVerifyResult(orderId, response.getCode());
                    }
                });
    }
}
