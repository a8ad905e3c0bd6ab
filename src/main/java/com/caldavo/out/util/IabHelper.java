/*
 * Turns the billing service's binder calls into callback-style operations for one app. startSetup
 * has to succeed first: it binds the service, keeps the proxy in mService and sets mSetupDone,
 * which the purchase, inventory and consume calls check before they touch the service. A purchase
 * is split in two: launchPurchaseFlow records the request code, item type and listener, and
 * handleActivityResult later matches the activity result against them, verifies the signature and
 * reports once. Inventory queries and consumption are posted to one worker thread, created on
 * first use, and their listeners are called back through a main-looper handler.
 */
package com.caldavo.out.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (API 3). Setup binds the service; purchases
 * come back through handleActivityResult, and each one must carry the store's signature, checked
 * against the app's public key. Inventory queries and consumption run on a worker thread and
 * answer on the main thread.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 are ones the store returns; the negative codes are produced by this class
     * itself for failures on the app side.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * These keys and the item type are exchanged with the billing service, so they have to match
     * the names the service uses.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * Sent as the API version on every service call.
     */
    static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    /**
     * Set from the application context in the constructor, so the helper keeps no reference to the
     * activity that created it.
     */
    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;
    /**
     * Becomes true only when isBillingSupported answers 0; checkSetupDone tests it before each
     * operation.
     */
    boolean mSetupDone = false;
    /**
     * Null until the service connects, and set back to null on disconnect.
     */
    IInAppBillingService mService;
    /**
     * Used to post the inventory and consume results back to the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first runInBackground, then reused, so background tasks run one at a time in
     * the order they were posted.
     */
    Handler mWorker;

    /**
     * The state of the one pending purchase: launchPurchaseFlow sets it and handleActivityResult
     * clears the listener. A second launch before a result overwrites it, so only the latest
     * listener is told.
     */
    int mRequestCode;
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    /**
     * Binds the billing service and checks that it supports in-app items. With no billing service
     * on the device, the listener hears at once that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Any code other than 0, for example 3, leaves setup undone and reaches the
                    // listener unchanged.
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    listener.onIabSetupFinished(new IabResult(response,
                            mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (Exception e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };
        // The explicit package means only the store's own service can match the bind intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // The checks short-circuit: bindService is skipped when nothing resolves. If nothing
        // resolves or the bind fails, the listener gets code 3 before startSetup returns, and
        // onServiceConnected never runs.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Starts the store's purchase screen for sku under requestCode; its result must be handed to
     * handleActivityResult. Throws IllegalStateException before setup has succeeded.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws on the caller's thread before mService is touched.
        checkSetupDone("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // A nonzero code goes straight to the listener with a null purchase, and the pending
            // state is left unchanged.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the store screen starts, because its result can only arrive after this
            // method returns and must find these values.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any exception, including a missing pending intent, clears the pending listener so a
            // stray result is ignored, and reports -1004.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Acts only on the result of the purchase flow's request code. Returns whether it did.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no purchase pending, are left alone; the false
        // return lets the caller handle them.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so each launch is reported once, and a new flow started
        // from inside the listener is not wiped out afterwards.
        mPurchaseListener = null;

        // A cancel is reported whatever the data holds; a cancel with null data still gives -1005.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        // With no data the code is -1002; with data but no RESPONSE_CODE extra it counts as 0.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // For example, RESULT_OK with a code of 7 is reported as 7 with a null purchase.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        // Either extra may be missing; verifyPurchase then returns false.
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        Purchase purchase = null;
        try {
            // The JSON is parsed only after the signature checks out; a JSONException from a
            // signed but malformed body is caught below and leaves purchase null.
            if (verifyPurchase(purchaseData, dataSignature)) {
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            }
        } catch (Exception e) {
            logDebug("Bad purchase data: " + e);
        }
        // A failed signature and an unparsable body both end as -1003.
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Asks the store for every owned in-app item, page by page. A purchase whose signature fails
     * is left out, and the result then reports the failure.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Throws on the caller's thread, before anything is posted.
        checkSetupDone("queryInventory");
        runInBackground(new Runnable() {
            public void run() {
                // Built on the worker and handed to the main thread only through the post at the
                // end.
                final Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // A null token asks for the first page, and each page may return the token for
                    // the next one. Pages with tokens "a" and then none take two calls.
                    String continueToken = null;
                    do {
                        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = owned.getInt(RESPONSE_CODE);
                        // An error on any page stops the paging; purchases from earlier pages stay
                        // in inv.
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                            break;
                        }
                        ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // The two lists are paired by index: signature i is for purchase i.
                        for (int i = 0; i < dataList.size(); ++i) {
                            if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                                inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                            } else {
                                // A bad purchase is skipped but the loop goes on, so later valid
                                // purchases are still added. The -1003 stays unless a later error
                                // or exception replaces it.
                                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed.");
                            }
                        }
                        continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
                    } while (continueToken != null && continueToken.length() > 0);
                } catch (Exception e) {
                    // Any exception, such as a binder failure, a missing list or unparsable JSON,
                    // replaces the result with -1001; inv keeps what was added before it.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                // A final copy is needed because the anonymous Runnable can capture only
                // effectively final locals.
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() { listener.onQueryInventoryFinished(finalResult, inv); }
                });
            }
        });
    }

    /**
     * Consumes the purchase by its token on the worker thread and reports on the main thread. The
     * listener gets the store's code unchanged, or -1001 if the call throws; before setup it
     * throws IllegalStateException on the caller's thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        runInBackground(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The token comes from the purchaseToken field and is empty when that field
                    // was missing.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() { listener.onConsumeFinished(purchase, finalResult); }
                });
            }
        });
    }

    /**
     * True only when signature is the store's SHA1withRSA signature of signedData under the app's
     * public key.
     */
    boolean verifyPurchase(String signedData, String signature) {
        // Missing data or a missing signature is rejected before any crypto work.
        if (signedData == null || signature == null) return false;
        try {
            // The key is decoded from base64 X.509 form on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature is checked over the string's bytes in the platform default charset.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Creates a single HandlerThread the first time and posts every task to its looper after that.
     */
    void runInBackground(Runnable r) {
        if (mWorker == null) {
            HandlerThread thread = new HandlerThread("IabHelper");
            thread.start();
            mWorker = new Handler(thread.getLooper());
        }
        mWorker.post(r);
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    void logDebug(String msg) {
        // Writes only when enableDebugLogging(true) was called.
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
