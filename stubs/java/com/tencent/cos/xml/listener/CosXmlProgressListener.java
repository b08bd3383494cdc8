/*
 * Stand-in for the object-storage client's progress listener (the object-storage client library is not
 * served). Not the real library: written from this SDK's callers.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long progress, long max);
}
