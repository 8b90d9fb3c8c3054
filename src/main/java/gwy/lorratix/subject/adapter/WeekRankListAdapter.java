/*
 * Renders a weekly ranking in a RecyclerView. Position 0 is a title row with the current user's
 * rank, right-answer count and rate, and each later position shows one entry of the rank list. The
 * bean given to setWeeklyRankBean supplies both the item count and every bound value, so it must
 * be set before the RecyclerView queries the adapter. Tapping an entry opens UserSpaceActivity for
 * that user.
 */
package gwy.lorratix.subject.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gwy.lorratix.app.utils.ImgUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.subject.activity.UserSpaceActivity;
import gwy.lorratix.subject.bean.WeeklyRankBean;
import gwy.lorratix.subject.holder.WeekRankListHolder;
import gwy.lorratix.subject.holder.WeekRankTitleHolder;

public class WeekRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type ids only need to differ from each other.
     */
    private static final int TITLE_TYPE = 10001;
    private static final int ACT_TYPE = 10002;


    /**
     * getItemCount and the binding code use this bean without a null check, so it must be non-null
     * while the adapter is attached.
     */
    private WeeklyRankBean weeklyRankBean;


    public WeekRankListAdapter() {

    }

    public void setWeeklyRankBean(WeeklyRankBean weeklyRankBean) {
        this.weeklyRankBean = weeklyRankBean;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the title; every other row is a rank entry.
        return position == 0 ? TITLE_TYPE : ACT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Each type inflates its own layout into its own holder class. onBindViewHolder casts the
        // holder using the same getItemViewType result, so the two methods must agree.
        if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.view_week_rank, parent, false);
            vh = new WeekRankTitleHolder(view);
        } else {
            View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_weekly_rank, parent, false);
            vh = new WeekRankListHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == TITLE_TYPE) {
            WeekRankTitleHolder weekRankTitleHolder = (WeekRankTitleHolder) holder;
            weekRankTitleHolder.rank.setText(weeklyRankBean.getUser_rank().getRank());
            weekRankTitleHolder.rightNum.setText(weeklyRankBean.getUser_rank().getRight_num());
            String rate = weeklyRankBean.getUser_rank().getRank_rate();
            // A null or empty rate falls back to a literal "0%".
            if (!TextUtils.isEmpty(rate)) {
                weekRankTitleHolder.per.setText(weeklyRankBean.getUser_rank().getRank_rate());
            } else {
                weekRankTitleHolder.per.setText("0%");
            }
        } else {

            WeekRankListHolder weekRankListHolder = (WeekRankListHolder) holder;

            // Positions are offset by the title row, so position 1 shows rank list entry 0.
            int index = position - 1;

            // The first three entries, at positions 1 to 3, get the highlighted background and the
            // rest get the normal one. Both cases are set because rows are recycled.
            if (index >= 0 && index <= 2) {
                weekRankListHolder.ll_root.setBackgroundResource(R.drawable.sp_rank_user_yellow);
            } else {
                weekRankListHolder.ll_root.setBackgroundResource(R.drawable.sp_rank_user_nor);
            }
            weekRankListHolder.tv_right_answer_count.setText(String.valueOf(weeklyRankBean.getRank_list().get(index).getRight_num()));
            weekRankListHolder.tv_user_name.setText(weeklyRankBean.getRank_list().get(index).getNickname());
            // Html.fromHtml turns the bold tags into styled text, so the rank label shows in bold.
            weekRankListHolder.tv_my_rank_num.setText(Html.fromHtml("<B>" + "第" + weeklyRankBean.getRank_list().get(index).getRank_index() + "名" + "</B>"));
            ImageUtils.commonImgLoadWithCircle(weeklyRankBean.getRank_list().get(index).getImage_url(), weekRankListHolder.iv_user_img);
            // ImgUtils applies the entry's vip value to the head frame, the vip badge and the name
            // view.
            ImgUtils.setVipHeadView(weeklyRankBean.getRank_list().get(index).getVip(), weekRankListHolder.header_circle_answer, weekRankListHolder.iv_answer_vip_header, weekRankListHolder.tv_user_name);
            weekRankListHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyApplication.getContext(), UserSpaceActivity.class);
                    // The click handler captures the final position from bind time; position - 1
                    // is the same index used above.
                    intent.putExtra("userid", weeklyRankBean.getRank_list().get(position - 1).getUser_id());
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 entries give 6 rows. A null or empty rank list gives 1 row, the title
        // alone.
        return weeklyRankBean.getRank_list() != null && weeklyRankBean.getRank_list().size() > 0 ?
                weeklyRankBean.getRank_list().size() + 1 : 1;
    }
}
