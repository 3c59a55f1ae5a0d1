/*
 * Gson fills name and city. getPickerViewText() supplies the province name as the picker text, and
 * getCity() returns the cities, which stay empty when the key is absent.
 */
package com.app.dingdong.client.bean.gson;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * A province of place.json with its cities.
 */
public class DDProvinceOfPlace implements IPickerViewData {
    private String name;
    private ArrayList<DDCityOfPlace> city = new ArrayList<DDCityOfPlace>();

    public ArrayList<DDCityOfPlace> getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
