/*
 * Ties the billing, Facebook and Adjust helpers into the game activity's lifecycle. onCreate
 * initializes all three after the base class, and onActivityResult passes every result to the
 * billing helper, then to Facebook's callback manager, then to the base class. The other overrides
 * only log.
 */
package com.caldavo.out.slots;

import android.content.Intent;
import android.os.Bundle;

import jalrivio.MainActivity;
import jalrivio.MainStatic;

public class AppActivity extends MainActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainStatic.Log("AppActivity onCreate");
        // These init calls must run before any script call reaches MyBilling.Setup or Buy or
        // MyFacebook.Login, because those use the helper and callback created here.
        MyBilling.thiz.init();
        MyFacebook.thiz.init();
        MyAdjust.init(getApplication());
    }

    @Override
    public void onStop() {
        super.onStop();
        MainStatic.Log("AppActivity onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainStatic.Log("AppActivity onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainStatic.Log("AppActivity onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MainStatic.Log("AppActivity onRestart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both helpers receive every result whatever its request code, so each must ignore codes
        // it did not start.
        MyBilling.thiz.onActivityResult(requestCode, resultCode, data);
        MyFacebook.thiz.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
