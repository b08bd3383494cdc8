/*
 * Common type through which NetMessage and INetListener carry every reply.
 */
package com.bridetra.platform.netresponse;

import java.io.Serializable;

/**
 * Base of every parsed server reply. Serializable because some replies are cached to files.
 */
public class BaseResult implements Serializable {

    public BaseResult() {
    }
}
