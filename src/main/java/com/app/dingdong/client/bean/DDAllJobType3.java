/*
 * Holds one level-3 category read from two JSON keys. It has no children and no selection state,
 * and the grid adapter shows only its name.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * A level-3 job category ("level3_id", "level3_name").
 */
public class DDAllJobType3 {
    private String level3_id;
    private String level3_name;

    public DDAllJobType3(BaseJSONObject json) {
        this.level3_id = json.optString("level3_id");
        this.level3_name = json.optString("level3_name");
    }

    public String getLevel3_id() {
        return level3_id;
    }

    public String getLevel3_name() {
        return level3_name;
    }
}
