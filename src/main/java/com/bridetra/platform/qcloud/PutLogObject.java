/*
 * Uploads one local file to a COS bucket asynchronously, taking the bucket, the remote path and
 * the local file path from a QServiceCfg. startAsync builds a PutObjectRequest, attaches a
 * listener that logs percentage progress, signs the request and hands it to the config's
 * cosXmlService. Success or failure is forwarded to the caller's listener when one is given. Each
 * call replaces the putObjectRequest field with the newest request.
 */
package com.bridetra.platform.qcloud;

import android.app.Activity;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class PutLogObject {
    QServiceCfg qServiceCfg;
    PutObjectRequest putObjectRequest;

    public PutLogObject(QServiceCfg qServiceCfg) {
        this.qServiceCfg = qServiceCfg;
    }

    public void startAsync(final Activity activity, final CosXmlResultListener callback) {
        String bucket = qServiceCfg.getBucketForObjectAPI();
        String cosPath = qServiceCfg.getUploadCosPath();
        String path = qServiceCfg.getUploadFileUrl();
        putObjectRequest = new PutObjectRequest(bucket, cosPath, path);
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                // Integer percentage from the byte counts, e.g. progress 512 of max 2048 gives 512
                // * 100.0 / 2048 = 25.
                long result = (long) (float) (progress * 100.0 / max);
                Log.w("XIAO", "progress =" + result + "%");
            }
        });
        //设置签名
        putObjectRequest.setSign(600L, null, null);
        qServiceCfg.cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (callback != null) {
                    callback.onFail(request, clientException, serviceException);
                }
            }
        });
    }
}
