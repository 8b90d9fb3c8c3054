/*
 * Recycler adapter for a user's space page that wraps the CourseInfo list with one rank header row
 * at the top and one end row at the bottom. getCount, getItemViewType and getItemData agree on
 * this layout: position 0 is the header, the last position is the end row, and each position
 * between maps to data index position - 1. Rank info set from outside is handed to the header
 * holder when that holder is built.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;
import com.lorratix.baselib.ui.MoreHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.UserExam;
import gwy.lorratix.app.holder.UserRankHolder;
import gwy.lorratix.app.holder.UserSpaceCourseHolder;
import gwy.lorratix.app.utils.CommonUtil;

public class UserSpaceDetalAdapter extends BaseRecyclerAdapter<CourseInfo> {

    private UserExam.UserRank rankInfo;
    public static final int ITEM_TYPE_RANK = 8;
    public final static int ITEM_TYPE_END = 99;

    public UserSpaceDetalAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // If the base count is 3, this returns 5: header at 0, courses at 1 to 3, end row at 4.
        return super.getCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_RANK;
        } else if (position == getCount() - 1) {
            return ITEM_TYPE_END;
        }
        return super.getItemViewType(position);
    }

    @Override
    public CourseInfo getItemData(int position) {
        if (position == 0 || position == getCount() - 1) {
            return null;
        }
        // Shifts by one to skip the header, so position 1 reads data index 0.
        return super.getItemData(position - 1);
    }

    public void setUserRankInfo(UserExam.UserRank rankInfo) {
        this.rankInfo = rankInfo;
    }

    @Override
    public BaseViewHolder getItemHolder(int viewType, ViewGroup parent) {
        BaseViewHolder holder;
        if (viewType == ITEM_TYPE_RANK) {
            UserRankHolder userRankHolder = new UserRankHolder(CommonUtil.inflateView(R.layout.layout_user_space_title));
            holder = userRankHolder;
            // Rank info is passed only when the header holder is built, so setUserRankInfo must
            // run before that.
            userRankHolder.setUserRank(rankInfo);
        } else if (viewType == ITEM_TYPE_END) {
            MoreHolder holderNew = new MoreHolder(CommonUtil.inflateView(parent,
                    R.layout.item_load_more_new));
            holder = holderNew;
            // The end row is put in the no-more state as soon as it is created.
            holderNew.refreshHasMoreStatus(HasMoreStatus.NO_MORE);
        } else {
            holder = new UserSpaceCourseHolder(CommonUtil.inflateView(R.layout.list_item_choise_4_course_type_5));
        }
        return holder;
    }


}
