/*
 * Stand-in for the object-storage client's client-side exception (the object-storage client library is not
 * served). Not the real library: written from this SDK's callers.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message) {
        super(message);
    }
}
