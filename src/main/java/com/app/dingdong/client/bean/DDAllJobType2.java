/*
 * Holds one level-2 category parsed from JSON together with its level-3 children. It also holds a
 * selection flag that no JSON key sets and that DDSelectJobAdapter reads to colour the row.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A level-2 job category with its level-3 categories. isselect is the client's selection mark.
 */
public class DDAllJobType2 {
    private String level2_id;
    private String level2_name;
    private List<DDAllJobType3> level3 = new ArrayList<DDAllJobType3>();
    /**
     * Starts false for every parsed item; only setIsselect changes it.
     */
    private boolean isselect;

    public DDAllJobType2(BaseJSONObject json) {
        this.level2_id = json.optString("level2_id");
        this.level2_name = json.optString("level2_name");
        BaseJSONArray array = json.optBaseJSONArray("level3");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                level3.add(new DDAllJobType3(array.getJSONObject(i)));
            }
        }
    }

    /**
     * This id is compared by equals with the search screen's selected id to pick the highlighted
     * label.
     */
    public String getLevel2_id() {
        return level2_id;
    }

    public String getLevel2_name() {
        return level2_name;
    }

    public List<DDAllJobType3> getLevel3() {
        return level3;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
