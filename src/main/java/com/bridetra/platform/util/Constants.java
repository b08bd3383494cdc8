/*
 * Gathers the request addresses and runtime switches as public static fields that any class can
 * read or overwrite. The addresses are joined from SDK_HOST once, when the class is initialised.
 * The switches start at these defaults and are replaced while the SDK runs.
 */
package com.bridetra.platform.util;

import com.bridetra.platform.bean.BackADInfo;

import java.util.List;

/**
 * 平台层常量：服务器地址、推送key，以及运行中由服务器下发的开关。
 */
public class Constants {

    /** 调试开关，打开后 MyLogger 输出日志（CheckConfigUtil.openLog 打开） */
    public static boolean DEBUG = false;

    /** 推送 api key */
    public static String BAIDU_PUSH_API_KEY = "dkpushapikey";

    /**
     * Concatenated into the addresses below when the class is initialised. Reassigning one of
     * those public addresses later does not touch the others, and the statistics and BI addresses
     * use their own hosts.
     */
    private static final String SDK_HOST = "http://sdk.bridetra.example";

    /** 悬浮窗数据 (tag 600) */
    public static String TIPS_INFO_URL = SDK_HOST + "/sdkapi/tips";
    /** 公告 (tag 110) */
    public static String DK_GET_ANNOUNCEMENT = SDK_HOST + "/sdkapi/announcement";
    /** 开屏logo (tag 43) */
    public static String DK_GET_LOGO_URL = SDK_HOST + "/sdkapi/logo";
    /** 暂停页广告 (tag 44) */
    public static String DK_GET_AD_URL = SDK_HOST + "/sdkapi/ad";
    /** 退出页广告 (tag 601) */
    public static String DK_GET_BACK_AD_URL = SDK_HOST + "/sdkapi/backad";
    /** 日志上传开关 (tag 604) */
    public static String DK_PASSIVE_LOG_SWITCH = SDK_HOST + "/sdkapi/logswitch";
    /** 日志上传结果 (tag 605) */
    public static String DK_PASSIVE_LOG_RES = SDK_HOST + "/sdkapi/logres";
    /** 统计 (tag 104) */
    public static String DK_MOBILE_STATISTIC_URL = "http://stat.bridetra.example/sdkapi/statistic";
    /** BI 统计 (tag 106) */
    public static String BDPLATFORM_BI_ANALYTICS_URL = "http://bi.bridetra.example/analytics";

    /** 退出框类型：0 默认退出框 */
    public static int exitAdType = 0;
    /** 退出框广告 */
    public static List<BackADInfo> backAdList = null;
    /** 热门游戏H5地址 */
    public static String hotGameUrl = null;
    /** 是否用应用内下载 */
    public static boolean isDownloadNative = false;
    /** 横屏H5页面开关：1 使用横屏页面 */
    public static int screen_landscape_flag = 0;
}
