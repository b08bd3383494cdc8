/*
 * Runs one network call as a Runnable, with mMethod choosing between a text POST sent through
 * OkHttpHelper (0 or 1) and a multipart file upload over HttpURLConnection (2). Callers set the
 * URL, body, tag, callback Handler and method through setters before run, which dispatches through
 * handleNetRequest. Results are wrapped in a NetMessage carrying this object's hashCode as request
 * id and posted to the Handler if one is set. The volatile mStop flag, raised by cancelRequest, is
 * checked between stages. Text responses are AES-decrypted unless the tag is 112, then parsed per
 * tag by JSONHelper.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.json.JSONHelper;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.AES;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class ASIHttpRequest implements Runnable {
	
	private MyLogger mLogger = MyLogger.getLogger(ASIHttpRequest.class.getName());

	private static final int BUFFER_SIZE = 10240;

	private String mUrl;

	/**
	 * Volatile so a cancelRequest call from another thread is seen by the thread running the
	 * request; it is only polled between steps, so an execute already in progress runs to its end
	 * first.
	 */
	private volatile boolean mStop = false;

	/**
	 * Read only by startUpload for its connect and read timeouts; the OkHttp path does not use it.
	 */
	private int mTimeOutMillis = 30000;

	private String mAccpetEcoding;

	private String mContentType;

	/**
	 * Wraps this Runnable with a null result; each abort path calls cancel(true) on it before
	 * returning.
	 */
	private FutureTask<Object> mTask = new FutureTask<Object>(this, null);

	private String mRequestMethod;

	private String mRequestData;

	private Handler mCbkHandler;

	private int mRequestTag;

	/**
	 * Allows one extra pass when the response code is -1; it is never reset, so one instance
	 * repeats at most once.
	 */
	private int mRepeatCount = 0;
	
	/**
	 * 0 and 1 both go to startRequest and 2 goes to startUpload; any other value makes run return
	 * without sending any message.
	 */
	private int mMethod;
	
	private int mLoginType;

	public int getmMethod() {
		return mMethod;
	}

	public void setmMethod(int mMethod) {
		this.mMethod = mMethod;
	}

	public int getmLoginType() {
		return mLoginType;
	}

	public void setmLoginType(int mLoginType) {
		this.mLoginType = mLoginType;
	}

	public Handler getCbkHandler() {
		return mCbkHandler;
	}

	public void setCbkHandler(Handler cbkhandler) {
		this.mCbkHandler = cbkhandler;
	}

	public int getRequestTag() {
		return mRequestTag;
	}

	public void setRequestTag(int requestTag) {
		this.mRequestTag = requestTag;
	}

	public String getRequestData() {
		return mRequestData;
	}

	public void setRequestData(String requestdata) {
		this.mRequestData = requestdata;
	}

	public String getRequestMethod() {
		return this.mRequestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.mRequestMethod = requestMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public boolean getStop() {
		return mStop;
	}

	public void cancelRequest() {
		mStop = true;
	}

	public int getTimeOutMillis() {
		return mTimeOutMillis;
	}

	public void setTimeOutMillis(int mTimeOutMillis) {
		this.mTimeOutMillis = mTimeOutMillis;
	}

	public String getAccpetEcoding() {
		return mAccpetEcoding;
	}

	public void setAccpetEcoding(String mAccpetEcoding) {
		this.mAccpetEcoding = mAccpetEcoding;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	/**
	 * With no Handler set, the result is dropped silently; a null msg is replaced by an empty
	 * Message whose what is 9.
	 */
	public void sendCbkMessage(Message msg) {
		if (mCbkHandler != null) {
			if (msg == null) {
				Message rmsg = new Message();
				rmsg.what = 9;
				mCbkHandler.sendMessage(rmsg);
			} else {
				mCbkHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * startUpload later casts this back to ByteArrayOutputStream, so the returned type must stay a
	 * ByteArrayOutputStream.
	 */
	private OutputStream initOutPutIO() throws IOException {
		return new ByteArrayOutputStream();
	}
	
	/**
	 * Also re-entered from startRequest for redirects and for the -1 retry, so those passes run
	 * recursively on the same thread with the current fields.
	 */
	private void handleNetRequest(){
		switch (getmMethod()) {
		case 0:
		case 1:
			startRequest();
			break;
		case 2:
			startUpload();
			break;
		default:
			break;
		}
	}

	/**
	 * 错误事件
	 * 
	 * @param netError
	 * @param errorCode
	 */
	private void handleErrorEvent(String netError, int errorCode) {
		NetMessage netMessage = new NetMessage();
		netMessage
				.setMessageType(NetMessage.NetMessageType.NetFailure);
		netMessage.setErrorCode(errorCode);
		netMessage.setErrorString(netError);
		// Receivers match the reply to this request by its hashCode, the same id used by the
		// success and cancel messages.
		netMessage.setRequestId(hashCode());
		Message cbkMessage = new Message();
		cbkMessage.obj = netMessage;
		sendCbkMessage(cbkMessage);
	}

	/**
	 * 成功事件
	 * 
	 * @param responseBytes
	 */
	private void handleSuccessEvent(byte[] responseBytes) {
		String responseData = "";
		NetMessage netMessage = new NetMessage();
		netMessage
				.setMessageType(NetMessage.NetMessageType.NetSuccess);
		
		// The message stays NetSuccess even when decoding or parsing fails; those cases only set
		// error code 1017 or 1000, so receivers must check the error code as well as the type.
		switch (getmMethod()) {
		case 0:
		case 1:
			try {
				AES mAES = new AES();
				// Tag 112 is read as plain UTF-8 text; every other tag is treated as AES-encrypted
				// text.
				if (getRequestTag() == 112) {
					// 该请求的返回数据不解密
					responseData = new String(responseBytes, "UTF-8");
				} else {
					responseData = mAES.aesDecrypt(
							new String(responseBytes, "UTF-8"));
				}
				
				
				mLogger.v("response data is" + responseData );

				netMessage.setResponseData(JSONHelper.parserWithTag(
						mRequestTag, responseData));

			} catch (JSONException e) {
				e.printStackTrace();
				// The statistic call is wrapped so that a failure there cannot stop the message
				// from being sent; tag 104 is not recorded.
				try{
				if (mRequestTag != 104) {
					DKClickStatistic.getInstance().addNetEndStatstic(
							String.valueOf(mRequestTag),
							String.valueOf(1000),
							"receive data error");
				}
				}catch(Exception e1){
				}
				netMessage.setErrorCode(1017);
				netMessage.setErrorString("parse json error");
			} catch (Exception e) {
				try{
				if (mRequestTag != 104) {
					DKClickStatistic.getInstance().addNetEndStatstic(
							String.valueOf(mRequestTag),
							String.valueOf(1000),
							"receive data error");
				}
				}catch(Exception e1){
				}
				// Any non-JSON failure, including a decryption error, ends up as code 1000.
				netMessage.setErrorCode(1000);
				netMessage.setErrorString("receive data error");
			}
			break;
		case 2:
			try {
				// Upload responses are never decrypted, only decoded as UTF-8 and parsed.
				responseData = new String(responseBytes, "UTF-8");
				mLogger.v("response data is" + responseData );
				netMessage.setResponseData(JSONHelper.parserWithTag(
						mRequestTag, responseData));
				
			} catch (JSONException e) {
				netMessage.setErrorCode(1017);
				netMessage.setErrorString("parse json error");
			} catch (Exception e) {
				netMessage.setErrorCode(1000);
				netMessage.setErrorString("receive data error");
			}
			break;
		default:
			break;
		}
		netMessage.setRequestId(hashCode());
		Message cbkMessage = new Message();
		cbkMessage.obj = netMessage;
		sendCbkMessage(cbkMessage);
	}
	
	private void handleCancelEvent(String cancelStr){
		MyLogger.getLogger(getClass().getName()).v(cancelStr);
		NetMessage netMessage = new NetMessage();
		netMessage
				.setMessageType(NetMessage.NetMessageType.NetCancel);
		netMessage.setRequestId(hashCode());
		Message cbkMessage = new Message();
		cbkMessage.obj = netMessage;
		sendCbkMessage(cbkMessage);
	}

	@Override
	public void run() {
		handleNetRequest();
	}

	/**
	 * 网络请求
	 */
	private void startRequest() {
		Response mResponse = null;
		try{
				mLogger.d("Request sent by okHttp");
				//创建RequestBody对象
			 RequestBody requestBody =RequestBody.create(MediaType.parse("application/text; charset=utf-8"), mRequestData);
				//获取Request对象
			 Request  request=OkHttpHelper.getHttpPostRequest(mUrl, requestBody);
			 
				// Checked once before the first attempt, so a request cancelled while queued never
				// reaches the network.
				if (mStop) {
					mTask.cancel(true);
					handleCancelEvent("cancel before write data to pipe");
					return;
				}
				
				try{
					mLogger.d("发起请求");
					//获取响应的Response
					mResponse=OkHttpHelper.execute(request);
					mLogger.d("得到响应");
				}catch(Exception e){
					// 失败后最多再重试两次
					try{
						// Each retry checks mStop first; if the third attempt also throws, the
						// request ends with error 1001.
						if(mStop){
							mTask.cancel(true);
							handleCancelEvent("cancel after read data from pipe");
							return;
						}
						mResponse=OkHttpHelper.execute(request);
					}catch(Exception e1){
						try{
							if(mStop){
								mTask.cancel(true);
								handleCancelEvent("cancel after read data from pipe");
								return;
							}
							mResponse=OkHttpHelper.execute(request);
						}catch(Exception e2){
							handleErrorEvent("网络异常，请检查网络状态后重试！",
									1001);
							mTask.cancel(true);
							return ;
						}
					}
				}

				if (mStop) {
					mTask.cancel(true);
					handleCancelEvent("cancel after read data from pipe");
					return;
				}
				// mResponse is non-null here, because every failed attempt path has already
				// returned.
				int responseCode = mResponse.code();
				// Tag 106 returns without any callback message, whatever the status; the finally
				// block still closes the response.
				if (getRequestTag() == 106) {
					return;
				}
				// Both 200 and 206 count as success.
				if (responseCode != HttpURLConnection.HTTP_OK
						&& responseCode != HttpURLConnection.HTTP_PARTIAL) {
					if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
							|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						// A 301 or 302 follows the location header by overwriting mUrl and
						// dispatching again; each hop recurses, and a missing or empty location
						// ends with no message sent.
						String realUrl = mResponse.header("location");
						if (null != realUrl && realUrl.length() > 0) {
							setUrl(realUrl);
							handleNetRequest();
						}
						return;
					}

					if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
						handleErrorEvent("connect time out", 504);
						return;
					}
					
					//重复一次
					if(responseCode==-1){
						// Example: the first -1 sets mRepeatCount to 1 and runs again; a second -1
						// falls through and is reported as 1001.
						if(mRepeatCount==0){
							mRepeatCount=1;
							handleNetRequest();
							return;
						}
					}

					String codemsg = String.format("Net Error Code: %d",
							responseCode);
					String errormsg = String.format("Net Error Msg: %s",
							mResponse.message());
					MyLogger.getLogger(getClass().getName()).v(codemsg);
					MyLogger.getLogger(getClass().getName()).v(
							errormsg);
					handleErrorEvent("网络异常，请检查网络状态后重试！",
							1001);
					return;

				}

				// Tag 112 reads the body whatever its length; other tags need a known
				// Content-Length, and a body with length -1, such as a chunked one, is reported as
				// error 1001.
				if (getRequestTag()==112){
					handleSuccessEvent(mResponse.body().bytes());
				}else{
					if (mResponse.body().contentLength() != -1) {
						handleSuccessEvent(mResponse.body().bytes());
					} else {
						MyLogger.getLogger(getClass().getName()).v(
								"response data length is -1");
						handleErrorEvent("content len is error",
								1001);
						return;
					}
				}

		} catch (Exception e) {
			// Any unexpected exception in this path, for example while reading the body, becomes
			// error 1001.
			e.printStackTrace();
			MyLogger.getLogger(getClass().getName()).v(e.toString());
			handleErrorEvent("exception happen",
					1001);
		} finally {
			// releases the connection on every return, redirects and errors included
			if (mResponse != null) {
				mResponse.close();
			}
		}
	}

	private String uploadFileKey;
	private File uploadFile;
	/**
	 * Replaced as a whole by addUploadParam rather than merged; startUpload casts each value to
	 * String, so a non-String value throws and is reported as 1001.
	 */
	private Map<String, Object> uploadParameter = new HashMap<String, Object>();

	public void setUploadFileInfo(String key, File file) {
		uploadFile = file;
		uploadFileKey = key;
	}

	/**
	 * A null argument is ignored, and a parse failure keeps the previous map.
	 */
	public void addUploadParam(String param) {
		if (null != param) {
			try {
				uploadParameter = Utils.jsonToMap(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络上传文件
	 */
	private void startUpload() {
		// A new random boundary for each upload; the same value goes into the Content-Type header
		// and into every part delimiter.
		String uuid = UUID.randomUUID().toString();
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";

		HttpURLConnection con = null;
		try {
			URL url = new URL(mUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(mTimeOutMillis);
			con.setConnectTimeout(mTimeOutMillis);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("connection", "keep-alive");
			con.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			con.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ uuid);
			DataOutputStream os = new DataOutputStream(con.getOutputStream());
			InputStream is;
			String key = null;
			String value = "";
			// Each parameter becomes one part: "--boundary" CRLF, a Content-Disposition line, a
			// blank line, then the value and CRLF.
			if (null != uploadParameter && uploadParameter.size() > 0) {
				for (Iterator<?> it = uploadParameter.keySet().iterator(); it.hasNext();) {
					key = (String) it.next();
					value = (String) uploadParameter.get(key);
					StringBuffer mStringBuffer = new StringBuffer();
					mStringBuffer.append(PREFIX).append(uuid).append(LINE_END);
					mStringBuffer
							.append("Content-Disposition: form-data; name=\"")
							.append(key).append("\"").append(LINE_END)
							.append(LINE_END);
					mStringBuffer.append(value).append(LINE_END);
					os.write(mStringBuffer.toString().getBytes());
				}
			}
			// 构造文件上传
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX).append(uuid).append(LINE_END);
			// setUploadFileInfo must be called before run; a null file makes getName throw, which
			// is reported as 1001. The part type is fixed to image/pjpeg.
			sb.append("Content-Disposition:form-data; name=\""
					+ uploadFileKey + "\"; filename=\"" + uploadFile.getName() + "\""
					+ LINE_END);
			sb.append("Content-Type:image/pjpeg" + LINE_END);
			sb.append(LINE_END);
			os.write(sb.toString().getBytes());

			InputStream mIs = new FileInputStream(uploadFile);
			try {
				byte[] bytes = new byte[1024];
				int len = 0;
				// The file is copied in 1024-byte chunks, and the stream is closed in finally even
				// if a write fails.
				while ((len = mIs.read(bytes)) != -1) {
					os.write(bytes, 0, len);
				}
			} finally {
				mIs.close();
			}
			os.write(LINE_END.getBytes());
			// Closing delimiter "--" + boundary + "--" CRLF, written after the CRLF that ends the
			// file part.
			byte[] end_data = (PREFIX + uuid + PREFIX + LINE_END).getBytes();
			os.write(end_data);
			os.flush();
			// Unlike startRequest, only 200 is accepted here; getResponseCode blocks until the
			// server has answered.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();
				OutputStream bos = initOutPutIO();
				byte[] buff = new byte[BUFFER_SIZE];
				int count;
				while ((count = is.read(buff)) != -1) {
					// mStop is polled once per buffer read, and a cancel ends the read loop.
					if(mStop){
						mTask.cancel(true);
						break;
					}
					bos.write(buff, 0, count);
				}

			// Passed to handleSuccessEvent, whose method-2 branch parses the text without
			// decrypting it.
			handleSuccessEvent(((ByteArrayOutputStream) bos)
						.toByteArray());}
			else{
				handleErrorEvent("网络异常，请检查网络状态后重试！",
						1001);
			}
		} catch (Exception mException) {
			mException.printStackTrace();
			handleErrorEvent("网络异常，请检查网络状态后重试！",
					1001);
		} finally {
			// closes the request and response streams with the connection
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
