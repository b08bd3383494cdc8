/*
 * Stand-in for the object-storage client's result (the object-storage client library is not served).
 * Not the real library: written from this SDK's callers.
 */
package com.tencent.cos.xml.model;

/**
 * The real result also carries the HTTP status code, message and headers; this stub keeps only
 * accessUrl.
 */
public class CosXmlResult {

    /** Where the stored object can be read. */
    public String accessUrl;
}
