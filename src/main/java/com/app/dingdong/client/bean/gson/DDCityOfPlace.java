/*
 * Gson fills name and area from place.json. getPickerViewText() gives the picker the city name,
 * and area stays an empty list when the key is absent.
 */
package com.app.dingdong.client.bean.gson;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * A city of place.json with its areas.
 */
public class DDCityOfPlace implements IPickerViewData {
    private String name;
    private ArrayList<String> area = new ArrayList<String>();

    public ArrayList<String> getArea() {
        return area;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
