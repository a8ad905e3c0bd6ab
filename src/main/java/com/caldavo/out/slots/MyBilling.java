/*
 * Drives Google Play in-app purchases through IabHelper on a single shared instance. init creates
 * the helper; Setup splits an "&"-separated SKU list and starts the service, and on success
 * deletes any saved receipt and queries inventory once. The first owned SKU found and every
 * finished purchase flow both go through checkPurchase, which writes the receipt to a file,
 * reports "buy_result" to the script layer and then consumes the purchase. Clear, reached through
 * "end_buy", deletes that file again.
 */
package com.caldavo.out.slots;

import android.content.Intent;

import com.caldavo.data.CCInterface;
import com.caldavo.out.util.IabHelper;
import com.caldavo.out.util.IabResult;
import com.caldavo.out.util.Inventory;
import com.caldavo.out.util.Purchase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jalrivio.FileUtils;
import jalrivio.MainStatic;

public class MyBilling extends MainStatic{

	/**
	 * All static entry points forward to this one instance, so its fields act as shared billing
	 * state.
	 */
	public static MyBilling thiz = new MyBilling();
	IabHelper mHelper;
	
	/**
	 * The file holds three lines: the order uid, the URL-encoded purchase JSON and the URL-encoded
	 * signature.
	 */
	static final String _save_path = "__temp_result";
	
	/**
	 * Handed to IabHelper in init.
	 */
	String base64EncodedPublicKey = 
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlwWlHbMEk/YhB3odURtIIHHc1/6RNJpjcs5CMOtVUi1Wh2QCauqgbL01cc86Ecoq5R6YWFyU4Bw4uC9PtGUw+XMgmsPGWEOmGX/DRpRaFSTAsoO7Rmn5x9j19UNjKbPLJlRH+sk7PAi1xtbf1n3iBznFnHnk3y7ZN04Ci1DfHaADdLx5oIaR4m5zYL9jmBjqbOyTHsB2ooEHqmeqW2NcZQ66bP/TqcHCmc5LCLLIVF7uyA/gXxzv871ud6/LCRNfsyRjSa7Lsbi4og/VKeuMH+QzuCzVwDQDU6FW5yimpUiKzfHgKoV8rwyidpYRygMXWd5Bjj4dF2CGIijw8yCJnQIDAQAB";
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;
	String[] skus = null;
	
	
	static public void Setup(String srcSkus) { thiz.setup(srcSkus);}
	
	static public void Clear() { thiz.clearResultState(); }
	
	/**
	 * The "1" or "0" in resultData only says whether launching the purchase flow threw; the real
	 * outcome arrives later as "buy_result".
	 */
	static public void Buy(String sku, String orderId){
		String[] resultData = new String[2];
		resultData[0] = "buy";
		try
		{
			thiz.buy(sku, orderId);
			resultData[1] = "1";
		}
		catch (Exception e) 
		{
			Log(e.toString());
			resultData[1] = "0";
		}
		CCInterface.CallResult(resultData);
	}
	
	//Callback
	static public void OnBuyResult(String uidOrder, String jsonString, String signature){
		// A failed or cancelled purchase reaches here with three empty strings.
		CCInterface.CallResult(new String[]{ "buy_result", uidOrder, jsonString, signature });
	}
	
	public void init() {
		Log("Creating IAB helper.");
		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
	}
	
	boolean inited = false;
	boolean queryed = false;
	public void setup(String srcSkus) {
		// inited is set before the asynchronous setup finishes, so repeated Setup calls are
		// ignored while it is pending; a failed setup resets it so a later call can retry.
		if (inited) return;
		skus = srcSkus.split("&");
		// split yields an empty array only when the input is all separators, such as "&&"; an
		// empty string gives one empty SKU and passes this check.
		if (skus.length == 0) {Log("zero skus count error!"); return; } 
		inited = true;
		Log("Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log("Setup finished.");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					String msg = "Problem setting up in-app billing: " + result;
					Log(msg);
					ShowMessage(msg);
					inited = false;
					return;
				}
				if (mHelper == null)return;
				queryed = true;
				// queryed was just set, so clearing the saved receipt also starts the inventory
				// query.
				clearResultState();
			}
		});
	}
	
	public void buy(String sku, String orderId) {
		Log(String.format("BUY %s %s", sku, orderId));
		mHelper.launchPurchaseFlow(activity, sku, IabHelper.ITEM_TYPE_INAPP, RC_REQUEST, mPurchaseFinishedListener, orderId);
	}

	public boolean saveResult(String uidOrder, String jsonString, String signature){
		try
		{
			// Opened with append false, so each save replaces the previous receipt.
			BufferedWriter  writer= new BufferedWriter(new FileWriter(FileUtils.GetDocPath(_save_path),false));
			writer.write(uidOrder);
			writer.write("\n");

			// Encoding keeps newlines inside the JSON or signature from breaking the three-line
			// layout; the uid is written raw, so it must not contain a newline.
			writer.write(URLEncoder.encode(jsonString,"utf-8") );
			writer.write("\n");

			writer.write(URLEncoder.encode(signature,"utf-8"));
			writer.flush();
			writer.close();
			Log("Save Order Result OK");
		}
		catch (Exception e) {
			Log("Save Order Result Error");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	String temp_uid_order = "";
	String temp_json_string = "";
	String temp_signature = "";
	
	/**
	 * Loads the saved receipt into the temp fields and returns true only if all three lines are
	 * present and non-empty; a missing line makes readLine return null, which URLDecoder.decode
	 * rejects with an exception caught below.
	 */
	public boolean resumeResult(){
		temp_uid_order = null;
		temp_json_string = null;
		temp_signature = null;
		try
		{
			File file = new File(FileUtils.GetDocPath(_save_path));
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferReader = new BufferedReader(fileReader);
			temp_uid_order = bufferReader.readLine();
			temp_json_string = URLDecoder.decode(bufferReader.readLine(),"utf-8");
			temp_signature = URLDecoder.decode(bufferReader.readLine(),"utf-8") ;
			Log(String.format("Load Order Result OK: %s %s %s", temp_uid_order, temp_json_string, temp_signature));
			bufferReader.close();
		}
		catch (Exception e) {
			Log("Load Order Result Error");
			return false;
		}
		if (temp_uid_order == null || temp_uid_order.length() == 0) return false;
		if (temp_json_string == null || temp_json_string.length() == 0) return false;
		if (temp_signature == null || temp_signature.length() == 0) return false;
		return true;
	}
	
	public void clearResultState(){
		temp_uid_order = null;
		temp_json_string = null;
		temp_signature = null;
		try
		{
			File file = new File(FileUtils.GetDocPath(_save_path));
			if (file.isFile()){
				file.delete();
			}
		} catch (Exception e) {
			Log(e.toString());
		}
		// queryed is set only by a successful setup and cleared by query itself, so this runs at
		// most once per successful setup.
		if (queryed)query();
	}
	
	public void onPayResult(String uidOrder, String jsonString, String signature){
		OnBuyResult(uidOrder, jsonString, signature);
	}
	
	//query
	private void query(){
		queryed = false;
		Log("Setup successful. Querying inventory.");
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log("Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				ShowMessage("Failed to query inventory: " + result);
				return;
			}

			Log("Query inventory was successful.");
			// The loop stops at the first owned SKU, so one query handles at most one purchase and
			// any other owned SKUs are not handled in this pass.
			int count = thiz.skus.length;
			for (int i = 0; i < count; ++i){
				if (inventory.hasPurchase(thiz.skus[i])) {
					Purchase info = inventory.getPurchase(thiz.skus[i]);
					thiz.checkPurchase(info);
					break;
				}
			}
		}
	};
	
	void checkPurchase(Purchase purchase){
		Log("ItemType:" + purchase.getItemType());
		Log("OrderId:" + purchase.getOrderId());
		Log("DeveloPerPayLoad:" + purchase.getDeveloperPayload());
		Log("OriginalJson:" + purchase.getOriginalJson());
		Log("PackageName:" + purchase.getPackageName());
		Log("PurchaseState:" + purchase.getPurchaseState());
		Log("PurchaseTime:" + purchase.getPurchaseTime());
		Log("Signature:" + purchase.getSignature());
		Log("Sku:" + purchase.getSku());
		
		// The developer payload is taken as the order uid; buy passes its orderId as the last
		// argument to launchPurchaseFlow.
		String uidOrder = purchase.getDeveloperPayload();
		String jsonString = purchase.getOriginalJson();
		String signature = purchase.getSignature();

		// Reporting and consuming happen only after the receipt is saved, so if the write fails
		// the purchase is neither reported nor consumed.
		if (saveResult(uidOrder, jsonString, signature)) {
			onPayResult(uidOrder, jsonString, signature);
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	}
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) return;
			Log("OnConsumeFinishedListener:" + result.isSuccess());
			// The consume outcome is only logged; the saved receipt stays until Clear deletes it.
			if (result.isSuccess()){
				Log("Play Billing Consume ok");
			}else{
				Log("Play Billing Consume error");
			}
		}
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase){
			Log("OnIabPurchaseFinishedListener result:" + !result.isFailure());

			// if we were disposed of in the meantime, quit.
			if (mHelper == null){
				Log("Nil Helper");
				return;
			}

			// A null purchase is treated like a failure and reported with empty fields.
			if (result.isFailure() || purchase == null) {
				ShowMessage(result.getMessage());
				onPayResult("", "", "");
				return;
			}

			checkPurchase(purchase);
		}
	};
	
	/**
	 * init must have run first, because mHelper is used here without a null check.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	} 
}
