package com.bridetra.platform.netresponse;

/**
 * One float-window menu entry.
 */
public class SuspensionMenuResult extends BaseResult {
}
