/*
 * Bridges a script layer and Android services in both directions. Incoming calls named "@lua"
 * carry a comma-separated list of URL-encoded fields; Call decodes them inside a Runnable passed
 * to RunInUI, and LuaCall dispatches on the second field to the web view, Facebook, billing and
 * Adjust helpers. Results travel back through CallResult, which URL-encodes each field, joins them
 * after an "@T" marker and passes the string to the native OnResult. Because URLEncoder turns
 * commas into %2C, a value containing a comma stays one field on either side.
 */
package com.caldavo.data;

import com.caldavo.out.slots.MyAdjust;
import com.caldavo.out.slots.MyBilling;
import com.caldavo.out.slots.MyFacebook;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jalrivio.MainStatic;

public class CCInterface extends MainStatic
{
	public static void CallResult(String[] args)
	{
		// The "@T" marker always comes first and each field follows after a comma, so args
		// {"buy","1"} produce "@T,buy,1".
		String temp = "@T";
		for (int i = 0; i < args.length;++i){
            try {
                // Commas become %2C and spaces become '+', so "a,b c" is sent as "a%2Cb+c" and is
                // still read as one field.
                String x = URLEncoder.encode(args[i], "utf-8");
                temp+=","+x;
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
		Log("result:"+temp);
		OnResult("@lua", temp);
	}
	public static void CallResult(String data)
	{
		OnResult("@lua", data);
	}
	public static void Call(final String name, final String data)
	{
		Log(name + ":" + data);
		// Decoding and dispatch run in the Runnable handed to RunInUI; names other than "@lua" are
		// only logged above and then ignored.
		RunInUI(new Runnable() {
			@Override
			public void run() {
				if (name.equals("@lua")) {
                    // String.split drops trailing empty strings, so a message ending in commas
                    // loses those empty fields; each remaining piece is decoded in place.
                    String[] val = data.split(",");
                    for (int i = 0; i < val.length;++i)
                    {
                        try {
                            val[i] = URLDecoder.decode(val[i], "utf-8");
                        }
                        catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                    LuaCall(val);
                }
				
			}

		});
	}

    /**
     * Field 0 is never read; field 1 picks the action and later fields are its arguments, so
     * {"x","buy","gold_1","42"} calls MyBilling.Buy("gold_1","42"); an unknown action falls
     * through silently.
     */
    private static void LuaCall(String[] args)
    {
        if (args.length < 2){
            Log("error args count"); return;
        }
        String code = args[1];
        if (code.equals("link-in")){
            if (args.length>=4)
                HttpWebView.OpenLink(args[2], args[3]);
            else
                Log("error link-in args count");
        }
        else if (code.equals("link-out")){
            if (args.length>=3)
                HttpWebView.JumpBrowser(args[2]);
            else
                Log("error link-out args count");
        }
        else if(code.equals("login"))
        {
            MyFacebook.Login();
        }
        else if(code.equals("share"))
        {
            MyFacebook.Share();
        }
        else if (code.equals("outlog"))
        {
            MyFacebook.OutLog();
        }
        else if (code.equals("play_init")){
            if (args.length < 3){
                Log("error init args count"); return;
            }
            MyBilling.Setup(args[2]);
        }
        else if (code.equals("buy")){
            if (args.length < 4){
                Log("error buy args count"); return;
            }
            MyBilling.Buy(args[2], args[3]);
        }
        else if (code.equals("end_buy")){
			// The price is optional; without it only the billing state is cleared, and a
			// non-numeric price makes parseDouble throw before Clear is reached.
			if (args.length >= 3) {
				MyAdjust.buyEvent(Double.parseDouble(args[2]));
				MyAdjust.buyUserEvent();
			}
            MyBilling.Clear();
        }
    }

	public native static void OnResult(String name, String val);
}
