/*
 * Gson parses place.json into provinces, each with cities and their areas; list stays empty, not
 * null, when the file has no "list" key.
 */
package com.app.dingdong.client.bean.gson;

import java.util.ArrayList;

/**
 * place.json (Gson, no envelope): {"list":[{"name":"广东省","city":[{"name":"深圳市","area":["南山区",...]}]}]}.
 */
public class DDPlace {
    private ArrayList<DDProvinceOfPlace> list = new ArrayList<DDProvinceOfPlace>();

    public ArrayList<DDProvinceOfPlace> getList() {
        return list;
    }
}
