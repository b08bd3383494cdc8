package com.baidu.platformsdk.aidl;

import com.baidu.platformsdk.aidl.BDPlatformUserAidl;
import com.baidu.platformsdk.aidl.GameSetting;
import com.baidu.platformsdk.aidl.IServiceResponse;
import com.baidu.platformsdk.aidl.OrderInfo;

// 游戏服务（另一应用提供），BDGameSDK 绑定后经由它登录、支付
interface IService {
    void init(in GameSetting setting, IServiceResponse response);
    boolean isLogined();
    String getLoginUid();
    String getLoginAccessToken();
    void logout();
    void pay(in OrderInfo orderInfo, String cpUrl, IServiceResponse response);
    void queryLoginUserAuthenticateState(IServiceResponse response);
    void onTag(String eventId, String jsonArray);
    BDPlatformUserAidl getLoginUser();
    void modifyPassword();
    boolean hasBindPhoneNum();
    void enterRechargeHistory();
    void changeBindPhoneNum();
    void bindPhoneNum();
    void startDownloadGame(String pkgName, String gameName, String gameId, String gameSize,
            String downLoadUrl, String iconUrl);
}
