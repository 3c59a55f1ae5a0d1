/*
 * Pops up a focusable list of strings, half the screen wide, and gives its item clicks to the
 * caller's listener. Each row is a centred TextView built in code. The row at selectedPos gets the
 * main colour, and every other row gets the dark font colour.
 */
package com.app.dingdong.client.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDListAdapter;

import java.util.List;

/**
 * A drop-down list of choices under the title, half the screen wide, the current choice in the
 * main colour. Item clicks go to the caller's listener (which dismisses the popup).
 */
public class TopPop extends PopupWindow {

    public TopPop(final Context context, final List<String> list, AdapterView.OnItemClickListener listener,
                  final int selectedPos) {
        // The width is half the display's pixel width, so 1080 px gives 540 px; the last argument
        // makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.dd_pop_top, null),
                context.getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a touch outside the list
        // close the popup without drawing any frame of its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        ListView listView = (ListView) getContentView().findViewById(R.id.dd_pop_top_list);
        // 44 dp is turned into pixels once for all rows; at a density of 3 that is 132 px.
        final int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                context.getResources().getDisplayMetrics());
        listView.setAdapter(new DDListAdapter<String>(context, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) convertView;
                // Layout, gravity and size are set only when a new row is created, because
                // recycled rows already have them.
                if (tv == null) {
                    tv = new TextView(context);
                    tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                tv.setText(list.get(position));
                // Text and colour are set on every call because a recycled row may still show
                // another position's text and highlight; a selectedPos outside the list, such as
                // -1, highlights no row.
                tv.setTextColor(ContextCompat.getColor(context,
                        position == selectedPos ? R.color.dd_main_color : R.color.dd_font_dark));
                return tv;
            }
        });
        listView.setOnItemClickListener(listener);
    }
}
