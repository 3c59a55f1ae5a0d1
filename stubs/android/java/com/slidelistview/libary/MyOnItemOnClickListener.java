// Stand-in for the slide list library's com.slidelistview.libary.MyOnItemOnClickListener: a row click
// of XSlideListView; position counts from 1 (the library's list had a pull header at 0).
package com.slidelistview.libary;

import android.view.View;

public interface MyOnItemOnClickListener {
    void onMyItemClick(View view, int position);
}
