package com.bridetra.platform.push;

/**
 * 推送相关的共享数据
 */
public class PushUtils {

    /** 推送日志文本，每条一行 */
    public static String logStringCache = "";
}
