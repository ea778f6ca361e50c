// Plain stand-in for the Play billing helper (IabHelper), used by this project's code and tests.
// Plain: the store answers UNPAID unless test code sets sPaid; owned purchases live in a static "device store".
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    static boolean sPaid = false;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom mRandom = new SecureRandom();
    private boolean mDebug;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private String mPurchaseSku, mPurchasePayload;
    private int mRequestCode;
    private boolean mPurchasePending;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) { super(message); }
    }

    /**
     * Ignores the public key, which the real helper keeps to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) { mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx; }

    static void resetStore() {
        synchronized (sOwned) { sOwned.clear(); }
        sPaid = false;
    }

    public void enableDebugLogging(boolean enable) { mDebug = enable; }

    /**
     * Always succeeds on the main looper without binding to a billing service, and no later call
     * checks that setup ran, unlike the real helper, which throws then.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onIabSetupFinished(new IabResult(0, "Setup successful.")); }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override public void run() {
                Inventory inv = new Inventory();
                synchronized (sOwned) { for (Purchase p : sOwned.values()) inv.addPurchase(p); }
                flagEndAsync();
                if (listener != null) listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mPurchaseSku = sku;
        mPurchasePayload = extraData;
        mPurchaseListener = listener;
        mRequestCode = requestCode;
        mPurchasePending = true;
        // Starts a plain intent carrying the SKU, where the real helper asks the service for a buy
        // intent and starts its IntentSender.
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mPurchasePending || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mPurchasePending = false;
        flagEndAsync();
        // Success depends only on sPaid and an OK result; the returned intent is never read,
        // unlike the real helper, which parses the purchase data and signature from it.
        if (sPaid && resultCode == Activity.RESULT_OK) {
            Purchase p = makePurchase(mPurchaseSku, mPurchasePayload);
            synchronized (sOwned) { sOwned.put(p.getSku(), p); }
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(0, "Success"), p);
        } else {
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid (billing stand-in)"), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            @Override public void run() {
                boolean owned = false;
                synchronized (sOwned) {
                    Purchase p = purchase == null ? null : sOwned.get(purchase.getSku());
                    if (p != null && p.getToken().equals(purchase.getToken())) {
                        sOwned.remove(purchase.getSku());
                        owned = true;
                    }
                }
                IabResult result = owned ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(8, "Item not owned");
                flagEndAsync();
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private Purchase makePurchase(String sku, String payload) {
        String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", mRandom.nextInt(10000), mRandom.nextInt(10000),
                mRandom.nextInt(10000), mRandom.nextInt(100000));
        String token = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId).put("packageName", mContext.getPackageName()).put("productId", sku)
                    .put("purchaseTime", time).put("purchaseState", 0).put("developerPayload", payload)
                    .put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String originalJson = json.toString();
        return new Purchase("inapp", orderId, mContext.getPackageName(), sku, time, 0, payload, token, originalJson,
                sha256Base64(originalJson));
    }

    private static String sha256Base64(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
        if (mDebug) Log.d(TAG, "Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        if (mDebug) Log.d(TAG, "Ending async operation: " + mAsyncOperation);
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }
}
