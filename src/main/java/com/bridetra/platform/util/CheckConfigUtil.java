/*
 * A debug helper that keeps a JSON snapshot of the SDK configuration in a file at the root of
 * external storage, and only when that file already exists. initConfigParams resets the file to an
 * empty object with clean, then adds one key at a time through checkSymbol. showConfigDialog
 * displays the file's raw text. openLog separately turns on debug logging when a log-controller
 * file is present.
 */
package com.bridetra.platform.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckConfigUtil {
	/**
	 * Read-modify-write of one key: the whole file is reread and rewritten on each call, so an
	 * existing key is overwritten. Contents that cannot be parsed, such as an empty file, raise
	 * JSONException; it is printed and the file is left unchanged.
	 */
	public static void checkSymbol(String key,String value){
		
		
		if (!isShowDialog()) {
			return;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(read());
			jsonObj.put(key,value);
			Write(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void showConfigDialog(Context ctx){
		if (!isShowDialog()) {
			return;
		}
		
		new AlertDialog.Builder(ctx).
				setMessage(read()).
				setPositiveButton("确定", null).
				show();
		
	}
	public static void openLog(){
		File file = new File(getLocalFile()+"/logcontroller.json");
		if (file.exists()) {
			// Only ever sets the flag to true, so removing the file later does not turn logging
			// off.
			Constants.DEBUG = true;
		}
	}
	public static boolean isShowDialog(){
		File file = new File(getLocalFile()+"/config_baidu.json");
		if (file.exists()) {
			return true;
		}else{
			return false;
		}
	}
	
	 public static String getLocalFile() {
	    	return Environment.getExternalStorageDirectory().getAbsolutePath();//获取根目录
	    }
    /**
     * Joins lines with no separator, so line breaks are lost. Returns an empty string when the
     * file is missing or reading fails.
     */
    public static String read() {
        String content = "";
        try {
            File file = new File(getLocalFile()+"/config_baidu.json");
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {

                	content+=lineTxt;
                }
                read.close();
            } else {
                System.out.println("文件不存在");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
        return content;
    }
    /**
     * Replaces the whole file with content encoded in the platform default charset. Nothing is
     * written when the storage root is missing.
     */
    public static void Write(String content) {
    	File rootDir = new File(getLocalFile());
		if (!rootDir.exists()) {
		return;
			
		}
        try {
            FileOutputStream fout = new FileOutputStream(getLocalFile()+"/config_baidu.json");
            byte [] bytes = content.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Leaves the file holding "{}" so that later checkSymbol calls have a valid object to add to.
     */
    public static void clean() {
    	File rootDir = new File(getLocalFile());
		if (!rootDir.exists()) {
		return;
		}
        try {
        	File file=new File(getLocalFile()+"/config_baidu.json");
        	if(file.exists()){file.delete();}
            FileOutputStream fout = new FileOutputStream(getLocalFile()+"/config_baidu.json");
            byte [] bytes="{}".getBytes();
            fout.write(bytes);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 返回调用者的方法名
    public static String getFunctionName() { 
        // Index 0 is this method's own frame, so index 1 is the method that called
        // getFunctionName.
        return new Throwable().getStackTrace()[1].getMethodName();
    } 
    public static boolean isMainThread() {
    	if (Looper.myLooper() == Looper.getMainLooper()) {//判断是否位于主线程
    	    return true;
    	}else{
    		return false;
    	}
    }
    public static String getMethodLocation(){
    	StringBuffer allocation = new StringBuffer();
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();//调用堆栈
		// Lists method names innermost first, each followed by "&". For example, main calling init
		// ends "...init&main&" with a trailing ampersand, and the first entries include
		// getMethodLocation itself.
		for (int i = 0; i < elements.length; i++) {
			allocation.append(elements[i].getMethodName()).append("&");		
		}
		return allocation.toString();
    }
    /**
     * 用当前app参数初始化配置
     */
    public static void initConfigParams(Context ctx){
		try {
			// clean must run first: it recreates the file as an empty object, so every following
			// key lands in a fresh snapshot. One exception, such as a missing package, skips the
			// remaining keys, but keys already written stay in the file.
			if (isShowDialog()) {
			clean();
			checkSymbol("sdk_初始化", "ok");
			checkSymbol("sdk_版本号", "4.2.1");
			checkSymbol("sdk_日期", "2018-08-08");
			checkSymbol("game_包名", ctx.getPackageName());
			checkSymbol("game_appid",SharePreferenceUtil.getInstance(ctx).getString("mAppid"));
			checkSymbol("game_appkey", 	SharePreferenceUtil.getInstance(ctx).getString("mAppkey"));
			checkSymbol("game_versionCode", 	ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode+"");
			checkSymbol("game_versionName", 	ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName);						
			checkSymbol("init_堆栈", getMethodLocation());
			checkSymbol("init_主线程",isMainThread()+"");
			checkSymbol("udid", PhoneHelper.getUdid());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    }
}
