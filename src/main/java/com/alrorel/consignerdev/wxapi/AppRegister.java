/*
 * Receives broadcasts and, for each one whatever its action, builds an IWXAPI from the context
 * without an app id, then registers the app id through it.
 */
package com.alrorel.consignerdev.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将应用的appId注册到微信
		msgApi.registerApp("YOUR_WX_APP_ID");
	}
}
