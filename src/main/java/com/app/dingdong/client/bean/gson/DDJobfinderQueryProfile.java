/*
 * Wraps the seeker profile in the code/msg envelope; data stays null when the answer has no "data"
 * key, so check getCode() and null before reading it.
 */
package com.app.dingdong.client.bean.gson;

/**
 * Answer of jobfinder_query_profile.php (Gson).
 */
public class DDJobfinderQueryProfile extends DDBaseBean {
    private DDJobfinderQueryProfileData data;

    public DDJobfinderQueryProfileData getData() {
        return data;
    }
}
