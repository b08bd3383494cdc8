/*
 * Builds a verify-message request under one of three codes, each filled by its own static factory.
 * The factories set different subsets of the seven fields and buildParams writes all seven, so
 * each code sends only the keys its factory filled plus any that are non-null. The class declares
 * no parser and its result type is Void.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a verify message: by certification (code 133), after a challenge (code 134) or for a
 * bank card (code 135).
 */
public class ReqMessage extends ApiRequest<Void> {

    /**
     * Fields are non-final and set only by the factories after the private constructor runs.
     */
    private String sapi;
    private String flag;
    private String certification;
    private String challenge;
    private String cardNo;
    private String authCode;
    private String smsTime;

    private ReqMessage(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqMessage create(Context context, String sapi, String flag, String certification) {
        // Code 133 fills sapi, flag and certification; e.g. ("s","f","c") sends
        // {"Sapi":"s","Flag":"f","Certification":"c"}.
        ReqMessage request = new ReqMessage(context, (short) 133);
        request.sapi = sapi;
        request.flag = flag;
        request.certification = certification;
        return request;
    }

    public static ReqMessage createWithChallenge(Context context, String sapi, String challenge, String flag,
                                                 String certification) {
        // Code 134 adds a challenge to the code-133 fields; note the parameter order puts
        // challenge before flag.
        ReqMessage request = new ReqMessage(context, (short) 134);
        request.sapi = sapi;
        request.challenge = challenge;
        request.flag = flag;
        request.certification = certification;
        return request;
    }

    public static ReqMessage createWithCard(Context context, String sapi, String flag, String cardNo,
                                            String authCode, String smsTime) {
        // Code 135 fills sapi, flag and the card fields, leaving certification and challenge unset
        // so their keys drop out.
        ReqMessage request = new ReqMessage(context, (short) 135);
        request.sapi = sapi;
        request.flag = flag;
        request.cardNo = cardNo;
        request.authCode = authCode;
        request.smsTime = smsTime;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        // Every field is written unconditionally; the factory chosen decides which of these keys
        // survive.
        data.put("Sapi", sapi);
        data.put("Flag", flag);
        data.put("Certification", certification);
        data.put("Challenge", challenge);
        data.put("CardNo", cardNo);
        data.put("AuthCode", authCode);
        data.put("SmsTime", smsTime);
        return data;
    }
}
