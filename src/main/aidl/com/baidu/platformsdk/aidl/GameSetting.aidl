package com.baidu.platformsdk.aidl;

parcelable GameSetting;
