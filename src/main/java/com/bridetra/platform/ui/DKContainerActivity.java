/*
 * Activity that ControllerManager starts and drives. onCreate registers it with ControllerManager,
 * listens for the close and upload-image broadcasts and shows the page named by sdk_view_id. Only
 * VT_FloatView builds a page, and anything else finishes at once. Lifecycle calls and the back key
 * are passed to the current page, and the upload flow goes picker, onActivityResult, background
 * copy, request, result code to the page.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.bridetra.platform.ActivityCallBackManager;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.controllermanager.ControllerManager;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.floatview.DKFloatWebView;
import com.bridetra.platform.net.ASIHttpRequest;
import com.bridetra.platform.net.NetMessage;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DKBaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * SDK 页面容器：ControllerManager 拉起并驱动它，目前只承载悬浮窗的 H5 页面（DKFloatWebView）
 */
public class DKContainerActivity extends Activity {

	/** 最近打开的容器，非 Wi-Fi 下载提示框用它做 Context */
	public static Context dkContainerContext;

	private static final String ACTION_CLOSE = "com.bridetra.close";
	private static final String ACTION_UPLOAD_IMG = "com.bridetra.uploadimg";
	/**
	 * The picker's request code; onActivityResult matches on it.
	 */
	private static final int REQUEST_UPLOAD_IMG = 105;

	private DKBaseView mView;
	private IDKSDKCallBack mCallBack;// 拉起方登记的回调
	private String mUploadUrl;
	private String mUploadJson;

	/**
	 * Runs on the main thread. The upload branch saves the url and JSON in fields, so a second
	 * broadcast before a picker result replaces them.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_CLOSE.equals(intent.getAction())) {
				finish();
			} else if (ACTION_UPLOAD_IMG.equals(intent.getAction())) {
				// 先选图片，选好后在 onActivityResult 里上传
				mUploadUrl = intent.getStringExtra("upload_url");
				mUploadJson = intent.getStringExtra("json");
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				// With no app able to pick an image, the exception is swallowed and the page gets
				// no callback.
				try {
					startActivityForResult(pick, REQUEST_UPLOAD_IMG);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Points the static field at the newest container; onDestroy clears it only while it still
		// points here.
		dkContainerContext = this;
		// Registers the container so ControllerManager can call initView and updateView on it.
		getControllerManager().setActivityContainer(this);
		Intent intent = getIntent();
		// An absent extra gives id 0.
		mCallBack = ActivityCallBackManager.getCallback(intent.getIntExtra("sdk_callback_id", 0));

		IntentFilter filter = new IntentFilter(ACTION_CLOSE);
		filter.addAction(ACTION_UPLOAD_IMG);
		// 两个广播都由本应用发出
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}

		Bundle bundle = intent.getBundleExtra("dk_autologin_info");
		Serializable data = bundle == null ? null : bundle.getSerializable("dk_autologin_info");
		int viewId = intent.getIntExtra("sdk_view_id", 0);
		// For example, a viewId that matches no ViewType, or matches a type other than
		// VT_FloatView, leaves mView null, and the activity finishes below.
		for (ViewType type : ViewType.values()) {
			if (type.getValue() == viewId) {
				showView(type, data, intent);
			}
		}
		if (mView == null) {
			finish();
		}
	}

	private ControllerManager getControllerManager() {
		return DKPlatformInternal.getInstance().getControllerManager();
	}

	/**
	 * 容器已打开时由 ControllerManager 调用，换成新的页面
	 */
	public void initView(ViewType vtype, Object data) {
		// The dk_operate_url fallback comes from ControllerManager's intent here, not from this
		// activity's own intent.
		showView(vtype, data, getControllerManager().getIntent());
	}

	/**
	 * 只有悬浮窗 H5 页面；没有数据时用 Intent 里的 dk_operate_url
	 */
	private void showView(ViewType vtype, Object data, Intent intent) {
		// Other view types are ignored, so the current page stays.
		if (vtype != ViewType.VT_FloatView) {
			return;
		}
		if (data == null && intent != null) {
			data = intent.getStringExtra("dk_operate_url");
		}
		if (mView != null) {
			// The old page is destroyed before its replacement is built.
			mView.onDestroy();
		}
		mView = new DKFloatWebView(this);
		mView.initWithData(data);
		setContentView(mView.getView());
	}

	/**
	 * 把事件交给 id 对应的页面
	 */
	public void updateView(EventType etype, Object data, int viewId) {
		// An event for another view id is dropped.
		if (mView != null && mView.getViewId() == viewId) {
			mView.updateWithData(etype, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result with no URI uploads nothing and sends no callback.
		if (requestCode == REQUEST_UPLOAD_IMG && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			uploadImage(data.getData());
		}
	}

	/**
	 * 把选中的图片复制到上传目录，按表单上传（请求 105），结果码交给 H5 页面的回调（0 为成功）
	 */
	private void uploadImage(final Uri uri) {
		final ASIHttpRequest request = new ASIHttpRequest();
		request.setUrl(mUploadUrl);
		request.setRequestTag(105);
		request.setmMethod(2);
		request.addUploadParam(mUploadJson);
		request.setCbkHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// mView is read when the reply arrives, so a page that replaced the one that asked
				// still gets the result.
				if (msg.obj instanceof NetMessage && mView instanceof DKFloatWebView) {
					((DKFloatWebView) mView).uploadCallback(
							String.valueOf(((NetMessage) msg.obj).getErrorCode()));
				}
			}
		});
		// The copy runs on a background thread, and the fixed file name means each upload
		// overwrites the previous copy.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					File dir = new File(Utils.UPLOAD_DIR);
					dir.mkdirs();
					file = new File(dir, "upload_img.jpg");
					InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					file = null;// 上传因此失败，回调 1001
				}
				request.setUploadFileInfo("file", file);
				// Runs the request on this thread; its handler posts the result back to the main
				// thread.
				request.run();
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always taken here while the page is a DKFloatWebView. Whether the activity
		// closes is up to DKFloatWebView.back.
		if (keyCode == KeyEvent.KEYCODE_BACK && mView instanceof DKFloatWebView) {
			((DKFloatWebView) mView).back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mView != null) {
			mView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mView != null) {
			mView.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate.
		unregisterReceiver(mReceiver);
		if (mView != null) {
			mView.onDestroy();
		}
		// The controller's container is cleared only if it still refers to this activity, so a
		// newer container is not dropped.
		if (getControllerManager().getUIController() == this) {
			getControllerManager().setCotainerNull();
		}
		if (dkContainerContext == this) {
			dkContainerContext = null;
		}
		super.onDestroy();
	}
}
