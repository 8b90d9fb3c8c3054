/*
 * Binds one viewing-history row to a CourseInfoOld. The row shows the course name as its title and
 * the last video played with its position, formatted by TimeUtils.longToTime. A tap opens the
 * course through IntentUtils.commonToCourse.
 */
package gwy.lorratix.mine.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.TimeUtils;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.course.bean.CourseInfoOld;

public class RecordHolder extends BaseViewHolder<CourseInfoOld> {
    RelativeLayout layout;
    TextView content;
    TextView title;

    public RecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        title.setText(tData.courseName);
        // latestVideoInfo is read without a check, so every record bound here must carry one.
        content.setText("上次播放到：" + tData.latestVideoInfo.videoName + " " + TimeUtils.longToTime(tData.latestVideoInfo.beyondTime));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course id is read from tData at tap time, so it follows whatever item the
                // holder holds then.
                IntentUtils.commonToCourse(tData.courseId,1);
            }
        });
    }

    @Override
    public void initView(View view) {
        layout = (RelativeLayout) view.findViewById(R.id.ll_recordListItem_layout);
        content = (TextView) view.findViewById(R.id.tv_recordListItem_content);
        title = (TextView) view.findViewById(R.id.tv_recordListItem_title);
    }
}
