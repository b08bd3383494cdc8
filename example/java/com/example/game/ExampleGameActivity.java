/*
 * Runs the SDK the way a game would. onCreate calls init, and each successful callback starts the
 * next step, so login runs only after init returns 0 and pay only after login returns 0. The pay
 * callback queries the order by its own serial whatever the pay code was, and that query's
 * callback then opens the float window and the announcements. Back goes through gameExit, whose
 * listener is the only place the activity finishes. Resume and pause are passed on to the SDK.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;

/**
 * Example game (not part of the SDK): the game's part only. init, then login, pay for a sample
 * order and ask its status, the float window, announcements, and gameExit on back; each callback's
 * code and description is printed.
 */
public class ExampleGameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BDGameSDKSetting setting = new BDGameSDKSetting();
		setting.setAppID(1001);
		setting.setAppKey("example-app-key");
		setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		BDGameSDK.init(this, setting, new IResponse<Void>() {
			@Override
			public void onResponse(int code, String desc, Void data) {
				print("init: " + code + " " + desc);
				if (code == 0) {
					login();
				}
			}
		});
	}

	private void login() {
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int code, String desc, Void data) {
				print("login: " + code + " uid=" + BDGameSDK.getLoginUid() + " " + desc);
				if (code == 0) {
					pay();
				}
			}
		});
	}

	private void pay() {
		final PayOrderInfo order = new PayOrderInfo();
		// The serial comes from the current millisecond time, so each run submits a new order;
		// queryOrder later looks the order up by this same value.
		order.setCooperatorOrderSerial("example-" + System.currentTimeMillis());
		order.setProductName("钻石");
		// The price is in cents: 600 is 6.00.
		order.setTotalPriceCent(600);
		order.setRatio(10);
		order.setExtInfo("example");
		// getLoginUid has a value here because pay is only reached after login returned 0.
		order.setCpUid(BDGameSDK.getLoginUid());
		BDGameSDK.pay(order, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int code, String desc, PayOrderInfo data) {
				print("pay: " + code + " " + desc);
				// The query runs whatever the pay code was, so a cancelled or failed payment still
				// reports the order's state.
				queryOrder(order.getCooperatorOrderSerial());
			}
		});
	}

	private void queryOrder(final String serial) {
		BDGameSDK.queryPayOrderStatus(serial, new IResponse<OrderStatus>() {
			@Override
			public void onResponse(int code, String desc, OrderStatus status) {
				print("queryPayOrderStatus: " + code + " " + desc);
				// A null status counts as Unknown, so the print below never touches null. Success
				// prints paid, Submit prints unpaid, and any other state prints its enum name.
				OrderStatus.Status state = status == null ? OrderStatus.Status.Unknown : status.getStatus();
				print("order " + serial + ": " + (state == OrderStatus.Status.Success ? "paid"
						: state == OrderStatus.Status.Submit ? "unpaid (submitted)" : state.toString()));
				// The float window and announcements come only from this callback, so they appear
				// after the whole pay flow is over.
				BDGameSDK.showFloatView(ExampleGameActivity.this);
				BDGameSDK.getAnnouncementInfo(ExampleGameActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		BDGameSDK.gameExit(this, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				print("exit callback run");
				// The activity finishes only from this listener, so a back press that does not end
				// in this callback leaves the game open.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		BDGameSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BDGameSDK.onPause(this);
	}

	static void print(String line) {
		// The "[game]" prefix means trim can only strip trailing whitespace, for example a
		// description ending in a newline.
		System.out.println(("[game] " + line).trim());
	}
}
