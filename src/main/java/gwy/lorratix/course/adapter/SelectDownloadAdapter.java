/*
 * Builds rows for a list of downloadable videos, handing each SelectDownloadHolder the free flag
 * and course info stored here. The values are copied in only when getItemHolder creates a holder.
 * setIsFree and setLessonInfo therefore need to run before rows are created, and holders made
 * earlier keep the values they were given.
 */
package gwy.lorratix.course.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.course.bean.CourseInfo;
import gwy.lorratix.course.bean.LessonChapter;
import gwy.lorratix.course.holder.SelectDownloadHolder;

public class SelectDownloadAdapter extends BaseRecyclerAdapter<LessonChapter.ChapterData.VideoInfo.Video> {
    private CourseInfo lessonInfo;
    /**
     * Defaults to false until setIsFree is called.
     */
    private boolean isFree = false;

    public SelectDownloadAdapter(Context context) {
        super(context);
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setLessonInfo(CourseInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    @Override
    public BaseViewHolder<LessonChapter.ChapterData.VideoInfo.Video> getItemHolder(int type, ViewGroup parent) {

        // Every view type gets the same holder and layout; type is not used.
        SelectDownloadHolder selectDownloadHolder = new SelectDownloadHolder(ViewUtils.inflate(R.layout.item_select_download, parent));
        selectDownloadHolder.setIsFress(isFree);
        selectDownloadHolder.setLessonInfo(lessonInfo);
        return selectDownloadHolder;
    }
}
