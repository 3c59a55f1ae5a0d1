// Stand-in for Android-PickerView 2.x's com.bigkoo.pickerview.model.IPickerViewData: an item that
// names itself in the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
