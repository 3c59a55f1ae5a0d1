/*
 * Fills a FlowLayout with one inflated tag view per DDEmployer, each showing its position name.
 * The entry whose name matches selectValue (as DDStringUtils.judgeStr decides) gets a green ring
 * and primary text color, and every other entry gets gray. Each TextView carries its ImageView as
 * tag and the ImageView carries its DDEmployer, so the shared click listener can go from the
 * tapped text to its icon and item. loadView builds the views; after it, getClickText returns the
 * matching text, and it stays null until some item matches.
 */
package com.app.dingdong.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDEmployer;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.view.FlowLayout;

import java.util.List;

public class DDEmployerAdapter {

    private List<DDEmployer> list = null;
    private FlowLayout flowLayout;
    private View.OnClickListener onClickListener;
	private TextView clickText;
	private String selectValue;

	public DDEmployerAdapter(FlowLayout flowLayout, List<DDEmployer> list, View.OnClickListener onClickListener, String selectValue){

        this.flowLayout = flowLayout;
        this.onClickListener = onClickListener;
        this.list = list;
        this.selectValue = selectValue;
    }

    public void loadView() {
        // Clearing first lets loadView be called again to rebuild the tags instead of appending a
        // second copy.
        flowLayout.removeAllViews();
        for (DDEmployer item : list) {
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(flowLayout.getContext()).inflate(R.layout.dd_item_jobflow, null);

            TextView tv = (TextView) rl.findViewById(R.id.tv_item);
            tv.setText(item.getPosition_name());
            ImageView iv = (ImageView) rl.findViewById(R.id.iv_item);
            tv.setTag(iv);
            iv.setTag(item);
            tv.setOnClickListener(this.onClickListener);

			if (DDStringUtils.judgeStr(selectValue, item.getPosition_name())) {
                // When several items match, each match overwrites this, so the last one in list
                // order is kept.
                clickText = tv;
				iv.setBackgroundResource(R.drawable.shape_round_green_empty);
				ViewUtils.setTextColor(flowLayout.getContext(), tv, R.color.colorPrimary);
			} else {
				iv.setBackgroundResource(R.drawable.shape_round_gray_empty);
				ViewUtils.setTextColor(flowLayout.getContext(), tv, R.color.deep_gray);
			}
            flowLayout.addView(rl);
        }

    }

	public TextView getClickText() {
		return clickText;
	}

}
