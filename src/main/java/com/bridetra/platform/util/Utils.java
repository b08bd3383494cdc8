/*
 * Gathers static helpers the SDK calls from many places: device, package and network queries, unit
 * and size formatting, URL checks, and a small file cache on external storage. The cache is
 * written by savefile and savaImage and read back by readFile and readImage, with the directory
 * constants below as the shared paths. readFile only rebuilds objects whose classes are listed in
 * CACHE_CLASSES. Stored login data is read from two encrypted files under mUserInfoDir, the newer
 * format first, each decrypted with AES and parsed from JSON into a SynLoginUserInfo. Several
 * methods reach the SDK context through DKPlatformInternal, so that context must be set before
 * they are called.
 */
package com.bridetra.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.db.UserDaoNew;
import com.bridetra.platform.netresponse.BaseResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static MyLogger mLogger = MyLogger.getLogger(Utils.class.getName());

	
	/**
	 * Returns the app's internal cache directory, not the external CACH_DIR, and logs the path on
	 * every call.
	 */
	public static String getSavePath(Context context){
		File f = context.getCacheDir();
		mLogger.d(f.toString());
		return f.toString();
	}
	
	
	// 加密
	public static String encodeString(String strEncode) {
		AES aes = new AES();
		return aes.aesEncrypt(strEncode);
	}

	// 解密
	public static String decodeString(String strDeEncode) {
		AES aes = new AES();
		return aes.aesDecrypt(new String(strDeEncode));
	}

	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}
	/**
	 * 获取应用名称
	 * 
	 * @param context
	 * @return 如果没有获取成功，返回默认的游戏名称
	 */
	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// The fallback comes from the dk_default_game_name string resource and is kept when the
		// package lookup throws.
		String defAppName = context.getString(ResourceUtil.getStringId(context, "dk_default_game_name"));

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			defAppName = (String) packageInfo.applicationInfo.loadLabel(packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defAppName;
	}


	public static String getGameVersion() {
		return PhoneHelper.getAppVersionName();
	}


	public static String getGameVersionCode() {
		return PhoneHelper.getAppVersionCode();
	}

	// 渠道号缓存在SharedPreferences中，首次从BDGameSDK获取，获取不到时使用默认渠道号
	public static String getChannel() {
		// The first value stored under key channelid wins for the life of the install, so later
		// calls never consult BDGameSDK again.
		SharedPreferences sp = DKPlatformInternal.getInstance().getSDKContext()
				.getSharedPreferences("channelid", Context.MODE_PRIVATE);
		String channelId = sp.getString("channelid", null);
		if (channelId == null) {
			String channel = BDGameSDK.getChannel(DKPlatformInternal.getInstance().getSDKContext());
			// An absent or empty SDK channel falls back to the built-in default literal, which is
			// then cached exactly like a real channel.
			if (channel == null || channel.equals("")) {
				channel = "13744";
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("channelid", channel);
			// commit writes synchronously, so the value is on disk before the method returns.
			editor.commit();
			return channel;
		}
		return channelId;
	}

	
	/**
	 * Resolved once at class load from the external storage root; userInfo2.txt holds the newer
	 * login format and userInfo.txt the older one, which is read only as a fallback.
	 */
	private static String mUserInfoDir = Environment.getExternalStorageDirectory() + "/bridetra/sdk/";
	private static String mUserInfoPath = mUserInfoDir + "userInfo2.txt";
	private static String mUserInfoOldPath = mUserInfoDir + "userInfo.txt";
	
	/**
	 * CACH_DIR, DOWNLOAD_DIR and UPLOAD_DIR end with a slash, which readFile relies on because it
	 * joins path and filename by plain concatenation.
	 */
	public static String CACH_DIR = Environment.getExternalStorageDirectory()+"/bridetra/sdk/cache/" ;
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()+"/bridetra/sdk/download/" ;
	public static String DOWNLOAD_PUBLIC_DIR = "bridetra/sdk/download";

	/** Where the system download manager puts a file of DOWNLOAD_PUBLIC_DIR (under the public Downloads folder). */
	public static File getPublicDownloadFile(String fileName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				DOWNLOAD_PUBLIC_DIR + "/" + fileName);
	}
	public static String UPLOAD_DIR = Environment.getExternalStorageDirectory()+"/bridetra/sdk/upload/" ;
	public static String logoInfoFile_landscape = "logoinfo_landscape.txt" ;
	public static String logoInfoFile_portrait = "logoinfo_portrait.txt" ;
	public static String adInfoFile = "adinfo.txt";
	
	public synchronized static  void savefile(String path,String fileName,Object object){
		// When external storage is not mounted the call does nothing and reports no error.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir=new File(path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File file=new File(dir,fileName);
			FileOutputStream out = null;
			ObjectOutputStream  oos = null;
			try{
				// The object and everything it references must be Serializable, and the file is
				// truncated and rewritten on each save. Anything saved here and later read with
				// readFile must also have every class name in CACHE_CLASSES.
				if(!file.exists()){
					file.createNewFile();
				}
				out=new FileOutputStream(file);
				oos = new ObjectOutputStream(out);
				oos.writeObject(object);
				oos.close();
				out.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Closing again in finally covers the failure path; a second close after a
				// successful write does no harm.
				if(out!=null){
					try {
						if (oos != null) {
							oos.close();
						}
						out.close();
						oos=null;
						out=null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** savefile 写入 CACH_DIR 的类：闪屏信息列表与暂停广告 */
	private static final Set<String> CACHE_CLASSES = new HashSet<String>(Arrays.asList(ArrayList.class.getName(),
			LogoInfo.class.getName(), AdInfo.class.getName(), BaseResult.class.getName()));

	/**
	 * Returns null when the file is missing, unreadable, or holds any class outside CACHE_CLASSES,
	 * and all errors are swallowed. path must end with a separator, as in CACH_DIR plus
	 * adInfoFile.
	 */
	public synchronized static  Object readFile(String path,String filename){
		Object object=null;
		ObjectInputStream ois = null;
		try{
			File file=new File(path+filename);
			if(file.exists()){
				InputStream in=new FileInputStream(file);
				// 外部存储上的文件别的应用也能改：只接受缓存里的那几个类
				ois = new ObjectInputStream(in) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Every class descriptor in the stream passes through here, so a saved
						// ArrayList of LogoInfo needs both names in the set. A rejected class ends
						// the read, and the catch below makes the result null.
						if (!CACHE_CLASSES.contains(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "not a cached class");
						}
						return super.resolveClass(desc);
					}
				};
				object=ois.readObject();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(ois!=null){
				try {
					ois.close();
					ois=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 * An existing file with the same name is never overwritten, so a changed image needs a new
	 * name. Unlike savefile, the storage state is not checked first, and failures are only logged.
	 */
	public synchronized static  void savaImage(String path,String imageName,byte[] data){
		File dir=new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file=new File(dir,imageName);
		if(!file.exists()){
			FileOutputStream out=null;
			try{
				file.createNewFile();
				out=new FileOutputStream(file);
				out.write(data);
				out.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(out!=null){
					try {
						out.close();
						out=null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	public synchronized static  Bitmap readImage(String path,String imageName, BitmapFactory.Options options){
		// Blank or whitespace-only names and missing files give null without touching the decoder;
		// decodeStream itself returns null for data it cannot decode.
		if(imageName==null|| imageName.trim().length()<=0 ){
			return null ;
		}
		InputStream in = null ;
		Bitmap bitmap = null;
		try {
			File file=new File(path,imageName);
			if(!file.exists()){
				return null;
			}
			in=new FileInputStream(file);
			bitmap=BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null)in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}


	/**
	 * Returns the first non-loopback address in interface order, which may be IPv6 or link-local.
	 * The result is empty when none is found or the interface list cannot be read.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			return "";
		}
		return "";
	}

	/**
	 * 检查当前用户所开启的进程是否处于前台状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		// Only the process whose name equals the package name is matched, so work in separately
		// named processes is not counted, and the importance must be exactly
		// IMPORTANCE_FOREGROUND.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmulator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		mLogger.d("Utils isEmulator imei=" + imei);
		// A missing device id, or one equal to the literal below, is taken as an emulator; any
		// other id counts as a real device.
		return ((imei == null) || (imei.equals("000000000000000")));
	}

	public static SynLoginUserInfo getAutoLoginUserInfo() {
		SynLoginUserInfo synloginUserInfo = null;
		// Returns null instead of querying the database when the SDK context has not been set.
		if (DKPlatformInternal.getInstance().getSDKContext() != null) {
			UserDaoNew userDaoNew = UserDaoNew.getInstance(DKPlatformInternal.getInstance().getSDKContext());
			synloginUserInfo = userDaoNew.getLastLoginBaseUserInfo();
		}

		return synloginUserInfo;
	}

	public static SynLoginUserInfo getSyncLoginUserInfo() {
		SynLoginUserInfo synloginUserInfo = null;

		// The newer file is tried first. Its content is read line by line and rejoined with CRLF
		// after every line, including the last, before decryption.
		File file = new File(mUserInfoPath);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(mUserInfoPath);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
				String AEEncodeString = new String();
				String readData = "";
				while ((AEEncodeString = reader.readLine()) != null) {
					readData += AEEncodeString;
					readData += "\r\n";
				}
				fis.close();
				synloginUserInfo = AEString2SynloginInfo(readData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 如果未能从mUserInfoPath中读取到数据则去检测mUserInfoOldPath中的数据
		if (synloginUserInfo == null) {
			// The older file is read only when the newer one is absent or failed to decrypt or
			// parse, and it uses a different logintype numbering.
			file = new File(mUserInfoOldPath);
			if (file.exists()) {
				try {
					FileInputStream fis = new FileInputStream(mUserInfoOldPath);
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
					String AEEncodeString = new String();
					String readData = "";
					while ((AEEncodeString = reader.readLine()) != null) {
						readData += AEEncodeString;
						readData += "\r\n";
					}
					fis.close();
					synloginUserInfo = AEString2SynloginInfoOld(readData);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		return synloginUserInfo;
	}

	private static SynLoginUserInfo AEString2SynloginInfo(String strEncryData) {
		SynLoginUserInfo synloginUserInfo = null;

		AES aes = new AES();
		String strData = aes.aesDecrypt(strEncryData);
		// An empty decryption result gives null without any parsing.
		if (strData.equals("")) {
			return synloginUserInfo;
		}
		synloginUserInfo = new SynLoginUserInfo();
		JSONObject jObject;
		try {
			// Every key read here is required: getString and getInt throw JSONException for a
			// missing key, which turns the whole record into null even when only one 91 field is
			// absent.
			jObject = new JSONObject(strData);
			synloginUserInfo.setDkuid(jObject.getString("uid"));
			synloginUserInfo.setDktoken(jObject.getString("token"));
			synloginUserInfo.setUsername(jObject.getString("username"));
			synloginUserInfo.setBduid(jObject.getString("bduserid"));
			// In this newer format 0 to 3 map to visitor, bridetra, 91 and baidu. Any other value
			// leaves the login type unset but still returns the record.
			switch (jObject.getInt("logintype")) {
			case 0:
				synloginUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_VISITOR);
				break;
			case 1:
				synloginUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA);
				break;
			case 2:
				synloginUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_91);
				break;
			case 3:
				synloginUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU);
				break;
			default:
				break;
			}
			synloginUserInfo.setUid_91(jObject.getString("postbaidu91uid"));
			synloginUserInfo.setToken_91(jObject.getString("postbaidu91token"));
			synloginUserInfo.setRamseckey_91(jObject.getString("baidu91ramseckey"));
		} catch (JSONException e) {
			return null;
		}
		return synloginUserInfo;
	}

	private static SynLoginUserInfo AEString2SynloginInfoOld(String strEncryData) {
		SynLoginUserInfo synloginUserInfo = null;

		AES aes = new AES();
		String strData = aes.aesDecrypt(strEncryData);
		if (strData.equals("")) {
			return synloginUserInfo;
		}
		synloginUserInfo = new SynLoginUserInfo();
		JSONObject jObject;
		try {
			jObject = new JSONObject(strData);
			// Only uid, token, username and logintype are read; the bduid and 91 fields stay as
			// SynLoginUserInfo leaves them.
			synloginUserInfo.setDkuid(jObject.getString("uid"));
			synloginUserInfo.setDktoken(jObject.getString("token"));
			synloginUserInfo.setUsername(jObject.getString("username"));
			// The older numbering differs: 2 means baidu here, while 2 in the newer file means 91.
			// An unknown value leaves the type unset.
			switch (jObject.getInt("logintype")) {
			case 1:
				synloginUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA);
				break;
			case 2:
				synloginUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU);
				break;
			case 3:
				// 旧格式中的登录类型3不被接受
				return null;

			default:
				break;
			}
		} catch (JSONException e) {
			return null;
		}
		return synloginUserInfo;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative input: at density 2.0,
		// 7.3dp gives 14.6 + 0.5 = 15.1, so 15px. Negative values truncate toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 45px at density 3.0 is 15.0 + 0.5, so 15dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static Set<String> queryFilterAppInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		// check all the intalled packages
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// set used to store the user packages
		Set<String> resultSet = new HashSet<String>();
		// fliter the user packages from all the installed packages
		for (ApplicationInfo packageInfo : packages) {
			// a package is a non-user-installed package if its flags has the
			// FLAG_SYSTEM bit set but not the FLAG_UPDATED_SYSTEM_APP bit
			boolean nonUserInstalled = ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
			// The result holds every package without FLAG_SYSTEM, plus system packages that carry
			// a user-installed update; plain preinstalled packages are left out.
			boolean updatedSystemApp = ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
			// only consider the user packages
			if (!nonUserInstalled) {
				resultSet.add(packageInfo.packageName);
			} else if (nonUserInstalled && updatedSystemApp) {
				// some packages are system package but its update is user package,
				// we should also consider them as user packages
				resultSet.add(packageInfo.packageName);
			}
		}
		return resultSet;
	}

	/**
	 * JSON转成Map数据结构
	 * 
	 * @param jsonStr
	 *            json格式字符串
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> jsonToMap(String jsonStr) throws JSONException {
		// Invalid input throws before anything is built. Only top-level keys are copied and values
		// keep their org.json types, so nested objects stay JSONObject or JSONArray and JSON null
		// becomes JSONObject.NULL.
		JSONObject jsonObj = new JSONObject(jsonStr);
		Map<String, Object> result = new HashMap<String, Object>();
		for (Iterator<String> iter = jsonObj.keys(); iter.hasNext();) {
			String key = iter.next();
			result.put(key, jsonObj.get(key));
		}

		// The whole map is printed to standard output on every call.
		System.out.println(result);
		return result;
	}

	// 判断url中是否包含某些字段，来确定是否需要添加登录态
	public static boolean isNeedLoginState(String url) {
		boolean result = false;
		if (url == null) {
			return result;
		}
		// A plain substring test anywhere in the URL, so a path or query value that merely
		// contains either text also counts.
		if (url.contains("bridetra") || url.contains("pageid=")) {
			result = true;
		}
		return result;
	}

	/**
	 * True when both URLs are given and share scheme, host and port (the JS bridges' page check).
	 */
	public static boolean isSameOrigin(String url, String originUrl) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(originUrl)) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri origin = Uri.parse(originUrl);
		// getPort is -1 when the URL names no port, so an explicit default port and an omitted one
		// compare unequal. Scheme and host compare case-insensitively, and a page with no scheme
		// or host never matches.
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
				&& page.getPort() == origin.getPort();
	}

	public static int getStatusHeight(Context context) {

		int statusHeight = -1;
		try {
			// Reads the status bar height resource id by reflection on the platform's internal
			// dimension class. Any failure, including a missing class or field, leaves the result
			// at -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public static boolean install_service_apk(Context mContext) {
		InputStream inputStream = null;
		try {
			inputStream = mContext.getAssets().open("BDGameSDK_game_help.apk");
			// The asset is copied into the app's files directory under the same name that file
			// points to, then handed to the package installer through a file URI.
			File file = new File(mContext.getFilesDir(), "BDGameSDK_game_help.apk");
			FileOutputStream fos = mContext.openFileOutput("BDGameSDK_game_help.apk", Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			inputStream.close();
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "application/vnd.android.package-archive");
			mContext.startActivity(installIntent);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in copying or starting the installer gives false. True only means the
			// install screen was requested, not that installation finished.
			return false;
		}
		return true;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network info is checked. True needs it to be both available and
		// connected, and a device without Wi-Fi gives false.
		NetworkInfo mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			if (mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo.isConnected()) {
				return true;
			}
		}

		return false;
	}

	public static String getUpdateApkVersion(Context context){
		String version="";
		try {
			version = PhoneHelper.getVersionName(context, "com.baidu.platformsdk.wxpay");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing package and an empty version name both end up as 0.
		if(TextUtils.isEmpty(version)){
			version="0";
		}
		return version;
	}

	/**
	 * 判断是否已经安装游戏助手
	 * @param ctx
	 * @return
	 */
	public static boolean isInstallGameHelp(Context ctx){
		String pkgName = "com.baidu.platformsdk.wxpay";
		PackageInfo packageInfo=null;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			return false;
		} else{
			String mAppName = (String)packageInfo.applicationInfo.loadLabel(ctx.getPackageManager());
			// Both conditions must hold: the package is installed and its label equals the
			// dk_bdgame_helper string, so a package with that name but another label reports
			// false.
			if(mAppName.equals(ctx.getResources().getString(ResourceUtil.getStringId(ctx, "dk_bdgame_helper")))){
				return true;
			}else {
				return false;
			}
		}
	}

	public static int getUidprefertype(){
		int BDPlatType=0;
		try {
			Context ctx=DKPlatformInternal.getInstance().getSDKContext();
			String packageName =ctx.getPackageName() ;
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// 0 is returned when the BDPlatformType entry is absent, and also when the app has no
			// meta-data at all, since the resulting exception is swallowed.
			BDPlatType=appInfo.metaData.getInt("BDPlatformType", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}catch (Exception e){
		}
		return BDPlatType;
	
	}
	/**
	 * 文件大小的单位转换，不管文件有多大都可以转换为相应的单位，比如传一个14589.32的值会返回14.2KB
	 * @param length
	 * @return
	 */
	public static String formatFileSize(double length) {
		// Negative sizes return 0KB. Below 1024 the raw double is printed, so 512 gives 512.0B.
		if (length < 0) {
			return "0KB";
		}
		double result = length;
		double big1024 = length / 1024;
		if (big1024 < 1) {
			return result + "" + "B";
		}
		// Each step divides by 1024 and stops at the first unit where the next division falls
		// below 1, rounding half up to one decimal. For example, 14589.32 / 1024 = 14.247..., and
		// the next division is below 1, so the result is 14.2KB.
		result = big1024;
		big1024 = big1024 / 1024;
		if (big1024 < 1) {
			// Building from Double.toString rounds the shortest decimal form of the double rather
			// than its full binary expansion.
			BigDecimal bg1024 = new BigDecimal(Double.toString(result));
			return bg1024.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";

		}
		result = big1024;
		big1024 = big1024 / 1024;

		if (big1024 < 1) {
			BigDecimal bg1024 = new BigDecimal(Double.toString(result));
			return bg1024.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		result = big1024;
		big1024 = big1024 / 1024;

		if (big1024 < 1) {
			BigDecimal bg1024 = new BigDecimal(Double.toString(result));
			return bg1024.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}

		// Sizes of 1024 GB or more all land here as TB, since there is no larger unit; this branch
		// builds the BigDecimal from the double directly.
		BigDecimal bg1024 = new BigDecimal(big1024);
		return bg1024.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}
	

	
}
