/*
 * Response model holding values for a screen landscape flag, a red-dot badge, a popup, an app
 * download, and the dkUserId and sessionId strings, on top of BaseResult. Each field is read and
 * written only through its own getter and setter, with no checks or conversion. Unset ints
 * therefore stay 0 and unset strings stay null.
 */
package com.bridetra.platform.netresponse;

public class TipsInfoResult extends BaseResult {
    /**
     * An int flag, so callers compare numbers, and it reads 0 until set.
     */
    private int screen_landscape_flag;
    private String operateUrl;
    private int reddot_flag;
    /**
     * No range check is done, so a zero or negative count is stored and returned as given.
     */
    private int reddot_number;
    private String package_name;
    private String pop_action;
    private String pop_url;
    private String download_url;
    /**
     * Kept as free text, so any value the caller sets is passed through unchanged.
     */
    private String pop_type;
    private String pop_message;
    private String pop_message_btn;
    private int pop_delay_time; //popup display delay
    /**
     * Unlike reddot_flag and screen_landscape_flag, this flag is a String, so callers compare text
     * rather than numbers, and it reads null when never set.
     */
    private String download_flag;
    private String download_appname;
    private String download_game_id;
    /**
     * Held as a String, so no numeric range or unit is enforced here.
     */
    private String download_size;
    private String download_game_icon_url;
    private String dkUserId;
    private String sessionId;

    /**
     * Returns 0 when the flag was never set, the same as an explicit 0.
     */
    public int getScreen_landscape_flag() {
        return screen_landscape_flag;
    }

    public void setScreen_landscape_flag(int screen_landscape_flag) {
        this.screen_landscape_flag = screen_landscape_flag;
    }

    public String getOperateUrl() {
        return operateUrl;
    }

    public void setOperateUrl(String operateUrl) {
        this.operateUrl = operateUrl;
    }

    /**
     * Returns 0 when never set, so an unset flag and an explicit 0 look the same.
     */
    public int getReddot_flag() {
        return reddot_flag;
    }

    public void setReddot_flag(int reddot_flag) {
        this.reddot_flag = reddot_flag;
    }

    public String getDkUserId() {
        return dkUserId;
    }

    public void setDkUserId(String dkUserId) {
        this.dkUserId = dkUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getReddot_number() {
        return reddot_number;
    }

    public void setReddot_number(int reddot_number) {
        this.reddot_number = reddot_number;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPop_action() {
        return pop_action;
    }

    public void setPop_action(String pop_action) {
        this.pop_action = pop_action;
    }

    public String getPop_url() {
        return pop_url;
    }

    public void setPop_url(String pop_url) {
        this.pop_url = pop_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getPop_type() {
        return pop_type;
    }

    public void setPop_type(String pop_type) {
        this.pop_type = pop_type;
    }


    public String getPop_message() {
        return pop_message;
    }

    public void setPop_message(String pop_message) {
        this.pop_message = pop_message;
    }

    public String getPop_message_btn() {
        return pop_message_btn;
    }

    public void setPop_message_btn(String pop_message_btn) {
        this.pop_message_btn = pop_message_btn;
    }

    /**
     * Returns the stored delay unchanged, with 0 when never set.
     */
    public int getPop_delay_time() {
        return pop_delay_time;
    }

    public void setPop_delay_time(int pop_delay_time) {
        this.pop_delay_time = pop_delay_time;
    }

    public String getDownload_flag() {
        return download_flag;
    }

    public void setDownload_flag(String download_flag) {
        this.download_flag = download_flag;
    }

    public String getDownload_appname() {
        return download_appname;
    }

    public void setDownload_appname(String download_appname) {
        this.download_appname = download_appname;
    }

    public String getDownload_game_id() {
        return download_game_id;
    }

    public void setDownload_game_id(String download_game_id) {
        this.download_game_id = download_game_id;
    }

    public String getDownload_size() {
        return download_size;
    }

    public void setDownload_size(String download_size) {
        this.download_size = download_size;
    }

    public String getDownload_game_icon_url() {
        return download_game_icon_url;
    }

    /**
     * Stores the value as given, so null or an empty string is kept as is.
     */
    public void setDownload_game_icon_url(String download_game_icon_url) {
        this.download_game_icon_url = download_game_icon_url;
    }

}
