/*
 * Fetches APK packages and hands them to the system installer in one of three ways: queuing the
 * system DownloadManager, streaming over HTTP on a background thread into the download cache, or
 * opening the URL in a browser. The DownloadManager route installs at once when a file of the same
 * name already sits in the public download folder. Otherwise it records the queued id and file
 * name in shared preferences. The thread routes save the response length under "helpersize", which
 * queryDownState later compares with the file on disk, and download reports percent progress to a
 * Handler. Static fields hold the URL for downloadNew, the isDownload cancel flag and the single
 * reusable download thread.
 */
package com.bridetra.platform.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bridetra.platform.DKPlatformInternal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class DownAndInstall {

	/**
	 * Looked up from the first non-null context passed in, then reused by every later call.
	 */
	private static DownloadManager downloadManager = null;
	public static final String TAG = "DownAndInstall";

	public static void startDownloadByDownLoadManager(Context mContext,
			String downloadUrl) {
		// A null context or URL makes the call do nothing.
		if (mContext == null || downloadUrl == null) {

		} else {
			try {
				if (downloadManager == null) {
					downloadManager = (DownloadManager) mContext
							.getSystemService(Context.DOWNLOAD_SERVICE);
				}

				Uri downUrl = Uri.parse(downloadUrl);

				DownloadManager.Request request = new DownloadManager.Request(
						downUrl);

				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					request.setNotificationVisibility(
							DownloadManager.Request.VISIBILITY_VISIBLE);
					// The second call replaces the first, so the notification stays visible while
					// running and after completion.
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}

				request.setMimeType("application/vnd.android.package-archive");
				request.allowScanningByMediaScanner();
				request.setVisibleInDownloadsUi(true);
				String downloadFileName = null;

				File fileDir = new File(Utils.DOWNLOAD_DIR);
				if (!fileDir.exists() || !fileDir.isDirectory()) {
					fileDir.mkdirs();
				}

				int slashIndex = -1;
				int lastIndex = downloadUrl.lastIndexOf("apk");
				if (lastIndex != -1) {
					downloadUrl = downloadUrl.substring(0, lastIndex + 3);
					slashIndex = downloadUrl.lastIndexOf('/');
				} else {
					slashIndex = downloadUrl.lastIndexOf('/');
				}
				if (slashIndex != -1) {//先从url中截取出来文件名
					// After truncation the URL ends in "apk", so the slash always comes before it.
					// The else branch runs only when the URL has no "apk", and takes everything
					// after the last slash, which may be empty.
					if (lastIndex != -1 && lastIndex > slashIndex) {
						downloadFileName = downloadUrl
								.substring(slashIndex + 1, lastIndex + 3);
					} else {
						downloadFileName = downloadUrl.substring(slashIndex + 1);
					}

					if (downloadFileName != null) {//如果url中的文件名有效
						File apkFile = Utils.getPublicDownloadFile(downloadFileName);
						// An existing file of that name is installed straight away, and nothing is
						// queued or recorded.
						if (apkFile != null && apkFile.exists()) {//判断文件是否存在，如果存在则直接安装
							Intent installIntent = new Intent();
							installIntent.setAction(Intent.ACTION_VIEW);
							Uri fileUri = Uri.fromFile(apkFile);
							installIntent.setDataAndType(fileUri,
									"application/vnd.android.package-archive");
							mContext.startActivity(installIntent);
							return;
						} else {//不存在则调用系统下载
							request.setDestinationInExternalPublicDir(
	                                Environment.DIRECTORY_DOWNLOADS,
	                                Utils.DOWNLOAD_PUBLIC_DIR + "/" + downloadFileName);
						}
					}
				} else {//url中没有文件名
					// With no slash, the whole URL string is used as the name under the public
					// subfolder, and downloadFileName stays null, so the stored record reads
					// "<id>#null".
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, Utils.DOWNLOAD_PUBLIC_DIR + "/" + downloadUrl);
				}
				// The id is stored twice: alone under "download_id", and as "<id>#<fileName>"
				// under "download_install", e.g. "42#game.apk". Each commit overwrites the
				// previous download's entries.
				long downID = downloadManager.enqueue(request);
				SharedPreferences preferences = mContext.getSharedPreferences(
						"download_id_list", Context.MODE_PRIVATE);
				preferences.edit().putLong("download_id", downID).commit();
				StringBuffer download_install = new StringBuffer();
				download_install.append(downID);
				download_install.append("#");
				download_install.append(downloadFileName);
				preferences.edit()
						.putString("download_install",
								download_install.toString().trim())
						.commit();
			} catch (Exception e) {
				// Any failure, such as a malformed URI or a missing download service, is printed,
				// and the call ends without queuing or recording.
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Read by the getThreadInstance thread only when it runs, so setUrl must come before
	 * downloadNew.
	 */
	public static String downloadUrl; // 文件下载地址

	public static void setUrl(String url) {
		downloadUrl = url;
	}

	// 判断SDcard是否存在
	public static boolean isSDCardAvailable() {
		// Only MEDIA_MOUNTED counts as available, so a read-only mount returns false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 获取下载完成后的APK文件路径
	public static String getActionPath() {
		// Returns an empty string, not null, when external storage is not mounted.
		String path = "";
		if (isSDCardAvailable()) {
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/bridetra/sdk/download_cache/action.apk";
		}
		return path;
	}

	// 获取临时文件路径
	public static String getTempPath() {
		// Same folder as getActionPath. getThreadInstance always streams into this file.
		String path = "";
		if (isSDCardAvailable()) {
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/bridetra/sdk/download_cache/temp.apk";
		}
		return path;
	}

	// 安装apk文件
	public static void installApk(Context context, String path) {
		File apk = new File(path);

		// The archive is parsed first. The installer starts only if the PackageManager reads it
		// with application info. Otherwise the file is deleted and a toast built from the
		// "dk_assistant_failed" string resource is shown.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

			if (info != null) {
				if (info.applicationInfo != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// NEW_TASK lets a non-activity context start the installer.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
					context.startActivity(intent);
				} else {
					ToastFactory.showShortToast(
										context,
										context.getResources().getString(
												ResourceUtil.getStringId(
														context,
														"dk_assistant_failed")));
					apk.delete();
				}
			} else {
				ToastFactory.showShortToast(
									context,
									context.getResources().getString(
											ResourceUtil.getStringId(context,
													"dk_assistant_failed")));
				apk.delete();
			}
		} catch (Exception e) {
			ToastFactory.showShortToast(
								context,
								context.getResources().getString(
										ResourceUtil.getStringId(context,
												"dk_assistant_failed")));
			apk.delete();
		}
	}

	public static boolean queryAPKInstallStatus(Context context,
			String package_name, String version_code) {
		boolean flag = false;
		PackageInfo packageinfo = null;
		// A missing package throws NameNotFoundException, which leaves packageinfo null and the
		// result false. The result is true only when the installed versionName is at or above the
		// given version.
		try {
			packageinfo = context.getPackageManager().getPackageInfo(
					package_name, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageinfo != null) {
			String local_version_name = packageinfo.versionName;
			// compareVersion uses String.valueOf, so a null versionName compares as the text
			// "null", which has no leading digits and counts as 0.
			if (compareVersion(local_version_name, version_code) >= 0) {
				flag = true;
			}
		}

		return flag;
	}

	// 逐段比较点分版本号（1.10 > 1.9，缺的段按 0）；每段取开头的数字
	private static int compareVersion(String v1, String v2) {
		String[] a = String.valueOf(v1).split("\\.");
		String[] b = String.valueOf(v2).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Each segment keeps only its leading digits and drops leading zeros, so "07b" becomes
			// "7" and "0" becomes empty, the same as a missing segment.
			String x = i < a.length ? a[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
			String y = i < b.length ? b[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
			// A longer digit string is the larger number, and equal lengths compare character by
			// character. For "1.10" vs "1.9", the second segments give "10" and "9" with lengths 2
			// and 1, so d is 1.
			int d = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (d != 0) {
				// Only the sign of the result matters: it is a length or character difference, not
				// -1/0/1.
				return d;
			}
		}
		return 0;
	}

	/**
	 * When false, the download loop deletes the partial file and stops, and the install step is
	 * skipped. Each download thread sets it back to true when it starts.
	 */
	public static boolean isDownload = true;

	// 下载应用，并提示下载进度；_md5 为更新信息带的包 md5，有时与下载的文件比对，不符不安装
	public static void download(final Context context, final String _downloadUrl,
			final Handler uihandler, final String _savepath, final String _md5) {
		Thread thread = new Thread(new Runnable() {
			HttpGet get = null;

			@Override
			public void run() {
				try {
					// Old action.apk and temp.apk are removed at the start of every run.
					File destFile = new File(getActionPath());
					// 删除文件
					if (destFile.exists()) {
						destFile.delete();
					}

					// 删除临时文件
					File tmpFile = new File(getTempPath());
					if (tmpFile.exists()) {
						tmpFile.delete();
					}

					// Set here, so a false value set before the thread reaches this line is
					// overwritten.
					isDownload = true;
					String url = _downloadUrl;
					File dirFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/bridetra/sdk/download_cache");
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}

					get = new HttpGet(url);
					try {
						DefaultHttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						int downlength = 0;
						// The length is saved as "helpersize" before the status code is checked,
						// so a failed response still overwrites it.
						long filesize = response.getEntity()
								.getContentLength();
						SharePreferenceUtil.getInstance(context).saveLong(
								"helpersize", filesize);
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream is = response.getEntity().getContent();
							FileOutputStream fos = new FileOutputStream(
									_savepath);
							// The digest is fed exactly the bytes written to the file.
							MessageDigest md5 = MessageDigest.getInstance("MD5");

							byte[] buffers = new byte[8192];
							int numread = 0;
							int percent = 0;
							while ((numread = is.read(buffers)) != -1) {
								if (isDownload) {
									fos.write(buffers, 0, numread);
									md5.update(buffers, 0, numread);
									downlength = downlength + numread;
									// The product is taken in long, so large files do not overflow
									// int. For example, 4,000,000 of 8,000,000 bytes gives
									// 400,000,000 / 8,000,000 = 50. A message with what=1 and key
									// "present" goes out for every chunk read, even when the
									// percent is unchanged.
									percent = (int) (downlength * 100L / filesize);
									Message message = new Message();
									message.what = 1;
									Bundle bundle = new Bundle();
									bundle.putInt("present", percent);
									message.setData(bundle);
									uihandler.sendMessage(message);
								} else {
									// On cancel, the partly written file at _savepath is deleted
									// and reading stops.
									File failFile = new File(_savepath);
									if (failFile.exists()) {
										failFile.delete();
									}
									break;
								}
							}
							fos.close();
							is.close();
							// temp.apk is renamed to action.apk only when the count reached 100
							// percent.
							if (percent == 100) {
								if (tmpFile.exists()) {
									tmpFile.renameTo(destFile);//把下载下来的临时文件改为APK
								}
							}

							// Install happens only if not cancelled and either no md5 was given or
							// it matches the lowercase hex digest, ignoring case. The private
							// installApk then does nothing if action.apk is absent.
							if (isDownload && (TextUtils.isEmpty(_md5) || _md5.equalsIgnoreCase(
									Md5Tools.toHexString(md5.digest(), "", false)))) {
								installApk(getActionPath(), context);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	public static void downloadNew() {
		try {
			// Starting a thread that was already started throws IllegalThreadStateException. It is
			// swallowed, so a call during a running download does nothing.
			getThreadInstance().start();
		} catch (Exception e) {
		}
	}

	/**
	 * The one download thread. Cleared by the private installApk after it launches the installer,
	 * and replaced by getThreadInstance once it has terminated.
	 */
	private static Thread mthread;

	/**
	 * Skips a missing file without any message and, unlike the public overload, does not parse the
	 * archive first.
	 */
	private static void installApk(String filename, Context context) {
		// 调用系统安装界面
		File file = new File(filename);
		if (file.exists()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			mthread = null;
		}
	}

	public static boolean queryDownState(String filename, Context context,
			String verion) {
		File file = new File(filename);
		// The file counts as ready only if its length equals the last saved "helpersize", it
		// parses as an archive, its package is one fixed name, and its versionName is at least
		// verion.
		if (file.exists()) {
			long size = SharePreferenceUtil.getInstance(context).getLong(
					"helpersize");
			long localsize = file.length();
			if (size != localsize) {
				return false;
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(filename,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				String packagename = info.applicationInfo.packageName;
				String verion_name = info.versionName;
				if ("com.baidu.platformsdk.wxpay".equals(packagename)) {
					if (compareVersion(verion_name, verion) >= 0) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * 使用系统的浏览器来打开一个链接。
	 * 
	 * @param activity
	 *            Context 来调用的context
	 * @param url
	 *            String 需要开链接的URL
	 */
	public static void startDownloadApkByBrowser(Context activity, String url) {
		// A null or empty URL shows a fixed failure toast instead of opening anything.
		if (null == url || "".equals(url)) {
			ToastFactory.showShortToast(activity, "下载失败，请稍后重试！");
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context open the browser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	// 获取下载线程，下载完成后安装
	public static Thread getThreadInstance() {
		// 上次的线程已结束（下载失败）时新建，结束的线程不能再 start
		if (null == mthread || mthread.getState() == Thread.State.TERMINATED) {
			// A thread that was created but not started, or is still running, is returned as it
			// is.
			mthread = new Thread(new Runnable() {
				HttpGet get = null;

				@Override
				public void run() {
					try {
						// downloadUrl is read when the thread runs, not when it is created.
						String url = downloadUrl;
						File dirFile = new File(Environment
								.getExternalStorageDirectory()
								+ "/bridetra/sdk/download_cache");
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}

						get = new HttpGet(url);
						DefaultHttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						int downlength = 0;
						long filesize = response.getEntity()
								.getContentLength();
						// Preferences and the install both use the SDK context from
						// DKPlatformInternal, not a caller's context.
						SharePreferenceUtil.getInstance(
								DKPlatformInternal.getInstance()
										.getSDKContext()).saveLong("helpersize",
								filesize);
						// A non-200 response ends the thread without writing. Any exception is
						// dropped, and the caller gets no signal.
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream is = response.getEntity().getContent();
							FileOutputStream fos = new FileOutputStream(
									getTempPath());

							byte[] buffers = new byte[8192];
							int numread = 0;
							while ((numread = is.read(buffers)) != -1) {
								fos.write(buffers, 0, numread);
								downlength = downlength + numread;
							}
							fos.close();
							is.close();
							// Installs temp.apk as soon as the stream ends. Unlike download, there
							// is no progress message, cancel flag or digest.
							installApk(
									getTempPath(),
									DKPlatformInternal.getInstance()
											.getSDKContext());
						}
					} catch (Exception e) {

					}
				}
			});
		}
		return mthread;
	}
}
