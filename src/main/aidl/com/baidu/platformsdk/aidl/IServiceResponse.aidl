package com.baidu.platformsdk.aidl;

// 游戏服务的结果回调
interface IServiceResponse {
    void onResponse(int resultCode, String resultDesc, String extraData);
}
