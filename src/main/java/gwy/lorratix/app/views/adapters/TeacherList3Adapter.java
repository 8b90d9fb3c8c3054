/*
 * Shows teachers in a list, one row per teacher. Each row has a circular avatar, a name, a rank
 * text and a star rating from the teacher's score. Rows are created from a single layout, and each
 * bind writes every field. A recycled row therefore keeps nothing from the teacher it showed
 * before.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.utils.CircleTransform;
import com.cyvirel.school.playerlib.player.views.StartView;

import java.util.ArrayList;

public class TeacherList3Adapter extends RecyclerView.Adapter<TeacherList3Adapter.ViewHolder> {

	private Activity context;
	private ArrayList<TeacherInfo> teacherInfos;

	public TeacherList3Adapter(Activity context, ArrayList<TeacherInfo> teacherInfos) {
		this.context = context;
		this.teacherInfos = teacherInfos;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is ignored.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_teacher2, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// Short URLs (five characters or fewer) skip loading and clear any recycled image.
		if (teacherInfos.get(position).teacherPic.length() > 5) {
			Glide.with(context).load(teacherInfos.get(position).teacherPic).transform(new CircleTransform(context)).into(holder.img);
		} else {
			// Glide.clear cancels any pending load for this view, so a late result cannot
			// overwrite the cleared image.
			Glide.clear(holder.img);
			holder.img.setImageDrawable(null);
		}
		holder.name.setText(teacherInfos.get(position).teacherName);
		holder.content.setText(teacherInfos.get(position).ranks);
		// The teacher's score is passed straight to the star view as its star count.
		holder.star.setStartCount(teacherInfos.get(position).score);
	}

	@Override
	public int getItemCount() {
		return teacherInfos.size();
	}

	/**
	 * Holds the four views looked up once per inflated row, so binding does no further lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		ImageView img;
		TextView name;
		TextView content;
		StartView star;

		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.iv_teacherListItem2_teacherHead);
			name = (TextView) view.findViewById(R.id.tv_teacherListItem2_teacherName);
			content = (TextView) view.findViewById(R.id.tv_teacherListItem2_teacher);
			star = (StartView)view.findViewById(R.id.sv_teacherListItem2_rating);
		}
	}
}
