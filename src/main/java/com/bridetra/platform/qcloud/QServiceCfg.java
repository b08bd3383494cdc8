/*
 * Lazily built singleton that holds the storage service client and derives the bucket, upload path
 * and local log path.
 */
package com.bridetra.platform.qcloud;

import android.content.Context;

import com.baidu.platformsdk.utils.Logger;
import com.tencent.cos.xml.CosXmlService;

/**
 * 日志上传的对象存储配置：存储桶、上传路径和本地日志文件
 */
public class QServiceCfg {

    private static final String BUCKET = "bridetra-sdk-log";

    private static QServiceCfg mInstance;

    private final Context mContext;
    public CosXmlService cosXmlService;

    private QServiceCfg(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cosXmlService = new CosXmlService();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized QServiceCfg instance(Context context) {
        if (mInstance == null) {
            mInstance = new QServiceCfg(context);
        }
        return mInstance;
    }

    public String getBucketForObjectAPI() {
        return BUCKET;
    }

    /** 按任务编号存放：/log/<taskid>/<日志文件名> */
    public String getUploadCosPath() {
        // Reads the task id at call time, so it must be set first: task id "t1" and a log file
        // named "a.log" give "/log/t1/a.log".
        return "/log/" + Identifier.getTaskid() + "/" + Logger.getLogFile(mContext).getName();
    }

    /** 本地日志文件路径（com.baidu.platformsdk 的 Logger 写入） */
    public String getUploadFileUrl() {
        return Logger.getLogFile(mContext).getAbsolutePath();
    }
}
