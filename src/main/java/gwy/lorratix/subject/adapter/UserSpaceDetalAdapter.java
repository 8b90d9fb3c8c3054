/*
 * Lays out a personal space list as a rank header, then the base adapter's course rows, then a
 * closing end-of-list row. getCount adds two to the base count, and getItemViewType and
 * getItemData shift positions by one to skip the header. getItemHolder builds the holder for each
 * type and hands the stored rank info to the header holder when it creates it.
 */
package gwy.lorratix.subject.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;
import com.lorratix.baselib.ui.MoreHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.subject.bean.UserExam;
import gwy.lorratix.app.holder.CourseHolder;
import gwy.lorratix.subject.holder.UserRankHolder;

/**
 * 个人空间Adapter
 */
public class UserSpaceDetalAdapter extends BaseRecyclerAdapter<CourseInfo> {

    /**
     * These are the footer and header view types. They must differ from the types the base class
     * returns for course rows.
     */
    public static final  int ITEM_TYPE_END 		= 99 ;
    public static final  int ITEM_TYPE_RANK 	= 8 ;

    private UserExam.UserRank rankInfo ;


    public UserSpaceDetalAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // For example, 3 courses give 5 rows: position 0 is the header, 1 to 3 are courses and 4
        // is the footer.
        return super.getCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return ITEM_TYPE_RANK ;
        }else if(position == getCount() - 1){
            return ITEM_TYPE_END  ;
        }else{
            return super.getItemViewType(position);
        }
    }

    @Override
    public CourseInfo getItemData(int position) {
        // The header and footer have no course and return null. Other positions shift down by one,
        // so position 2 maps to base item 1.
        if(position == 0 || position == getCount() - 1){
            return null ;
        }else{
            return super.getItemData(position -1);
        }
    }

    /**
     * The value is only stored here. getItemHolder passes it to the header holder when it builds
     * one.
     */
    public void setUserRankInfo(UserExam.UserRank rankInfo){
        this.rankInfo = rankInfo ;
    }

    @Override
    public BaseViewHolder getItemHolder(int position, ViewGroup parent) {
        BaseViewHolder baseViewHolder ;
        // The parameter is compared with the view type constants, so it selects a rank header, a
        // no-more footer or a course row.
        if(position == ITEM_TYPE_RANK){
            baseViewHolder = new UserRankHolder(CommonUtil.inflateView(R.layout.layout_user_space_title)) ;
            ((UserRankHolder) baseViewHolder).setUserRank(rankInfo) ;
        }else if(position == ITEM_TYPE_END){
            // The footer is fixed to the no-more status, so it marks the end of the list.
            baseViewHolder = new MoreHolder(CommonUtil.inflateView(parent , R.layout.item_load_more_new)) ;
            ((MoreHolder) baseViewHolder).refreshHasMoreStatus(HasMoreStatus.NO_MORE);
        }else{
            baseViewHolder = new CourseHolder(CommonUtil.inflateView(R.layout.list_item_choise_4_course_type_5)) ;
        }
        return baseViewHolder ;
    }

}
