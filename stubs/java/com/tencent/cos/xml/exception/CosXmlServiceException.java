/*
 * Stand-in for the object-storage client's server-side exception (the object-storage client library is not
 * served). Not the real library: written from this SDK's callers. The local stand-in service never raises it.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
