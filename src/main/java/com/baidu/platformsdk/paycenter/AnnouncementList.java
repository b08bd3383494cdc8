/*
 * Parses the server's announcement array once into Announcement objects. Callers then ask for the
 * ones running at a given time, and each call builds a new list in reply order.
 */
package com.baidu.platformsdk.paycenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements of the server's reply ({"AnnouncementList":[{Title, Content, BeginTime,
 * EndTime}]}).
 */
public class AnnouncementList {

    private final List<Announcement> all = new ArrayList<Announcement>();

    /**
     * Null when the reply has no announcement array or an entry is not an object.
     */
    public static AnnouncementList parse(JSONObject json) {
        // A null reply and a reply without the array both give null, not an empty list.
        JSONArray array = json == null ? null : json.optJSONArray("AnnouncementList");
        if (array == null) {
            return null;
        }
        AnnouncementList list = new AnnouncementList();
        for (int i = 0; i < array.length(); i++) {
            // One non-object entry rejects the whole reply, so the caller never gets a partial
            // list.
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                return null;
            }
            // Missing fields do not fail: optString gives "" and optLong gives 0, so a missing
            // BeginTime shows the entry at once and a missing EndTime never ends it.
            list.all.add(new Announcement(item.optString("Title"), item.optString("Content"),
                    item.optLong("BeginTime"), item.optLong("EndTime")));
        }
        return list;
    }

    /**
     * The announcements running at the given time.
     */
    public List<Announcement> getAnnouncements(long now) {
        List<Announcement> running = new ArrayList<Announcement>();
        for (Announcement a : all) {
            // Begin counts as inside the window and end does not: with begin 1000 and end 2000,
            // now 1000 and 1999 match, and 2000 does not.
            if (a.beginTime <= now && (a.endTime == 0 || now < a.endTime)) {
                running.add(a);
            }
        }
        return running;
    }
}
