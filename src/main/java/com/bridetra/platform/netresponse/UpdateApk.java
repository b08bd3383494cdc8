/*
 * Holds one flag copied from the update reply; only the value 1 means on.
 */
package com.bridetra.platform.netresponse;

/**
 * Reply of the plugin update check (tag 112). open 1 = update switch on.
 */
public class UpdateApk extends BaseResult {
    private int open;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
