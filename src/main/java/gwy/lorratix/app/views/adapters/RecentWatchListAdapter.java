/*
 * Shows a lesson's teachers as avatar-and-name items. It is used nested inside a lesson row. One
 * constructor takes only the data. The other also takes a click listener and the position of the
 * enclosing lesson row. Every avatar tap reports that outer position, not the teacher's own index.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.utils.CircleTransform;

import java.util.ArrayList;

public class RecentWatchListAdapter extends RecyclerView.Adapter<RecentWatchListAdapter.ViewHolder> {

	private Activity context;
	private ArrayList<TeacherInfo> teacherInfos;
	/**
	 * The listener and position are set only through the four-argument constructor; with the
	 * two-argument one, listener stays null and taps do nothing.
	 */
	private LessonListAdapter.OnItemClickLitener listener;
	/**
	 * Holds the position of the enclosing row, so all teachers in this list report the same value.
	 */
	private int mPostion;

	public RecentWatchListAdapter(Activity context, ArrayList<TeacherInfo> teacherInfos) {
		this.context = context;
		this.teacherInfos = teacherInfos;
	}

	public RecentWatchListAdapter(Activity context, ArrayList<TeacherInfo> teacherInfo, LessonListAdapter.OnItemClickLitener mOnItemClickLitener, int position) {
		this(context, teacherInfo);
		this.listener = mOnItemClickLitener;
		this.mPostion = position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_teacher, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Only picture URLs longer than five characters are loaded, as circles through Glide.
		if (teacherInfos.get(position).teacherPic.length() > 5) {
			Glide.with(context).load(teacherInfos.get(position).teacherPic).transform(new CircleTransform(context)).into(holder.img);
			Log.d("tetete", teacherInfos.get(position).teacherPic);
		}


		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The view argument is null and the position is the outer row's, so the
					// callback cannot tell which teacher was tapped.
					listener.onItemClick(null, mPostion);
				}
			}
		});

		holder.name.setText(teacherInfos.get(position).teacherName);

	}

	@Override
	public int getItemCount() {
		// No footer here: one row per teacher.
		return teacherInfos.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		ImageView img;
		TextView name;

		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.iv_teacherListItem_img);
			name = (TextView) view.findViewById(R.id.tv_teacherListItem_name);
		}
	}
}
