/*
 * Parses one level-1 category and builds its level-2 children, each of which builds its own
 * level-3 children. One constructor call thus turns the whole nested JSON tree into objects.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A level-1 job category of query_job_categories.php: "level1_name" and "level2" (array of
 * {"level2_id","level2_name","level3":[{"level3_id","level3_name"}]}).
 */
public class DDAllJobType {
    private String level1_name;
    private List<DDAllJobType2> level2 = new ArrayList<DDAllJobType2>();

    public DDAllJobType(BaseJSONObject json) {
        this.level1_name = json.optString("level1_name");
        BaseJSONArray array = json.optBaseJSONArray("level2");
        // When no "level2" array is returned the list stays empty, never null, and children keep
        // the JSON order.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                level2.add(new DDAllJobType2(array.getJSONObject(i)));
            }
        }
    }

    public String getLevel1_name() {
        return level1_name;
    }

    public List<DDAllJobType2> getLevel2() {
        return level2;
    }
}
