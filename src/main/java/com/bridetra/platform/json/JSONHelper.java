/*
 * Routes a server response string to the parser method that matches the request's tag and returns
 * the parsed result. Tags 43, 44, 104, 110, 112, 600, 601, 604 and 605 are the values JSONBuilder
 * puts in its request bodies.
 */
package com.bridetra.platform.json;

import com.bridetra.platform.netresponse.BaseResult;

import org.json.JSONException;

public final class JSONHelper {
    public static BaseResult parserWithTag(int tag, String jsonStr)
            throws JSONException {
        BaseResult result = null;
        // A tag with no case falls to default and returns null, so callers must check the result.
        // A JSONException thrown by a parser is not caught here and reaches the caller.
        switch (tag) {
            case 604:
                result = JSONManager.getJsonParser().parseLogSwitch(jsonStr);
                break;
            case 605:
                result = JSONManager.getJsonParser().parseUpdateLogRes(jsonStr);
                break;
            case 110:
                result = JSONManager.getJsonParser().parseGetAnnouncement(
                        jsonStr);
                break;
            case 43:
                result = JSONManager.getJsonParser().parseGetLogoInfo(jsonStr);
                break;

                // 检测更新
            case 112:
                result = JSONManager.getJsonParser().parseUpdateApk(jsonStr);
                break;
            case 600:
                result = JSONManager.getJsonParser().parseTipsInfo(jsonStr);
                break;
            case 104:
                result = JSONManager.getJsonParser().parseMobileStatistic(jsonStr);
                break;
            case 44:
                result = JSONManager.getJsonParser().parseGetAdInfo(jsonStr);
                break;

            // 获取退出广告图片
            case 601:
                result = JSONManager.getJsonParser().parseGetBackAdInfo(jsonStr);
                break;
            case 105:
            	result = JSONManager.getJsonParser().parseUploadImg(jsonStr);
            	break;
            default:
                break;
        }
        return result;
    }
}
