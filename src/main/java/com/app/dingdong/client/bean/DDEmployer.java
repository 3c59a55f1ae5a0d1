/*
 * Holds one position option read from two JSON keys; the id is kept as text and nothing else is
 * stored.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * An employer position of query_employer_positions.php. JSON keys: "id", "position_name".
 */
public class DDEmployer {
    private String id;
    private String position_name;

    public DDEmployer(BaseJSONObject json) {
        this.id = json.optString("id");
        this.position_name = json.optString("position_name");
    }

    public String getId() {
        return id;
    }

    public String getPosition_name() {
        return position_name;
    }
}
