/*
 * Stand-in for the object-storage client's service (the object-storage client library is not served).
 * Not the real library: written from this SDK's callers. A put copies the source file into a local folder,
 * <dir>/<bucket>/<cosPath>, where <dir> is the system property "cos.local.dir" (default: "cos-local" under
 * java.io.tmpdir). It works on a background thread, reports progress through the request's progress listener
 * and ends with onSuccess (accessUrl = file: URI of the copy) or onFail (missing source, IO error).
 */
package com.tencent.cos.xml;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {

    public static final String DIR_PROPERTY = "cos.local.dir";

    /**
     * This stub takes no arguments and checks no credentials. The real service is built from a
     * Context, a CosXmlServiceConfig naming the region, and a credential provider.
     */
    public CosXmlService() {
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlResult result = new CosXmlResult();
                try {
                    result.accessUrl = put(request);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFail(request, new CosXmlClientException(String.valueOf(e.getMessage())), null);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(request, result);
                }
            }
        }, "cos-put").start();
    }

    private static String put(PutObjectRequest request) throws Exception {
        File src = new File(String.valueOf(request.getSrcPath()));
        if (!src.isFile()) {
            throw new java.io.FileNotFoundException("no source file " + src);
        }
        if (request.getBucket() == null || request.getBucket().isEmpty() || request.getCosPath() == null) {
            throw new IllegalArgumentException("bucket and cosPath are required");
        }
        String dir = System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "cos-local").getPath());
        File dest = new File(new File(dir, request.getBucket()), request.getCosPath().replaceFirst("^/+", ""));
        File parent = dest.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new java.io.IOException("cannot create " + parent);
        }
        CosXmlProgressListener progress = request.getProgressListener();
        long total = src.length();
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(done, total);
                }
            }
        }
        return dest.toURI().toString();
    }
}
