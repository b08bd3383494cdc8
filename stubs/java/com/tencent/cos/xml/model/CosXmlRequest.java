/*
 * Stand-in for the object-storage client's request base class (the object-storage client library is not
 * served). Not the real library: written from this SDK's callers. The local stand-in service checks no
 * signature, so nothing is kept.
 */
package com.tencent.cos.xml.model;

import java.util.Set;

public class CosXmlRequest {

    /** Signature lifetime in seconds, with the headers and parameters to sign (null = defaults). */
    public void setSign(long duration, Set<String> headerKeys, Set<String> queryKeys) {
    }
}
