/*
 * Recycler adapter for a chapter's videos offered for download selection. The free flag and course
 * info held by the adapter are copied into each SelectDownloadHolder as it is created.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.app.holder.SelectDownloadHolder;
import gwy.lorratix.app.utils.ViewUtils;

public class SelectDownloadAdapter extends
		BaseRecyclerAdapter<LessonChapter.ChapterData.VideoInfo.Video> {

	/**
	 * Stays false, and lessonInfo stays null, until the setters run.
	 */
	private boolean isFree = false;
	private CourseInfo lessonInfo;

	public SelectDownloadAdapter(Context context) {
		super(context);
	}

	public void setIsFree(boolean free) {
		this.isFree = free;
	}

	public void setLessonInfo(CourseInfo lessonInfo) {
		this.lessonInfo = lessonInfo;
	}

	@Override
	public BaseViewHolder<LessonChapter.ChapterData.VideoInfo.Video> getItemHolder(int viewType, ViewGroup parent) {
		// Each holder gets the values the adapter holds at this moment, so call the setters before
		// the list starts creating holders.
		SelectDownloadHolder holder = new SelectDownloadHolder(
				ViewUtils.inflate(R.layout.item_select_download, parent));
		holder.setIsFress(isFree);
		holder.setLessonInfo(lessonInfo);
		return holder;
	}

}
