/*
 * Keeps one shared builder and one shared parser. Each getter calls the synchronized init, so both
 * are created once, even when getters race on first use.
 */
package com.bridetra.platform.json;

/**
 * Holds the request builder and the reply parser. Both are created on first use, so they work
 * without initJsonMgr.
 */
public class JSONManager {

    private static JSONBuilder sJsonBuilder;
    private static JSONParser sJsonParser;

    public static synchronized void initJsonMgr() {
        if (sJsonBuilder == null) {
            sJsonBuilder = new JSONBuilder();
        }
        if (sJsonParser == null) {
            sJsonParser = new JSONParser();
        }
    }

    public static JSONBuilder getJsonBuilder() {
        initJsonMgr();
        return sJsonBuilder;
    }

    public static JSONParser getJsonParser() {
        initJsonMgr();
        return sJsonParser;
    }
}
