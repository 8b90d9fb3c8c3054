/*
 * Binds one handout row. Its title shows the course name, and tapping the row opens PDFActivity
 * from the activity given to the constructor, with the handout URL as the file to load.
 */
package gwy.lorratix.mine.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.PDFActivity;
import gwy.lorratix.mine.bean.HandoutInfo;

public class HandoutHolder extends BaseViewHolder<HandoutInfo> {
    Activity activity;

    public HandoutHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    LinearLayout layout;
    TextView title;

    @Override
    public void refreshView() {
        // The click listener reads tData when tapped, so it uses the item bound at that moment.
        // The course name serves as both the screen title and the PDF name.
        title.setText(tData.getCourseName());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PDFActivity.class);
                intent.putExtra("title", tData.getCourseName());
                intent.putExtra("fileUrl", tData.getHandoutsUrl());
                intent.putExtra("pdfName", tData.getCourseName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void initView(View view) {
        // refreshView uses layout and title without null checks, so this must run before it.
        layout = (LinearLayout) view.findViewById(R.id.ll_handoutsListItem_layout);
        title = (TextView) view.findViewById(R.id.tv_handoutsListItem_title);
    }
}
