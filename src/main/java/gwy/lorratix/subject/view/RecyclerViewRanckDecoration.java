/*
 * Gives every RecyclerView item the same fixed gaps: 15dp above, 7dp on the left and right, and
 * none below. The gaps are converted to pixels once, when the decoration is built, using the
 * application context.
 */
package gwy.lorratix.subject.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.activity.MyApplication;

import java.util.HashMap;

/**
 * 给RecycleviewRank添加上下左右的间隙Decoration
 */

public class RecyclerViewRanckDecoration extends RecyclerView.ItemDecoration {
    public static final String TOP_DECORATION="top_decoration";
    public static final String BOTTOM_DECORATION="bottom_decoration";
    public static final String LEFT_DECORATION="left_decoration";
    public static final String RIGHT_DECORATION="right_decoration";
    /**
     * Gap sizes in pixels keyed by the four side constants.
     */
    private HashMap<String,Integer> mSpaceValueMap;

    public RecyclerViewRanckDecoration() {
        mSpaceValueMap = new HashMap<String,Integer>();
        mSpaceValueMap.put(TOP_DECORATION, ScreenUtils.dp2px(MyApplication.getContext(),15));
        mSpaceValueMap.put(BOTTOM_DECORATION, ScreenUtils.dp2px(MyApplication.getContext(),0));
        mSpaceValueMap.put(LEFT_DECORATION, ScreenUtils.dp2px(MyApplication.getContext(),7));
        mSpaceValueMap.put(RIGHT_DECORATION, ScreenUtils.dp2px(MyApplication.getContext(),7));
    }

    /**
     * The offsets do not depend on the item's position, so the first and last items get the same
     * gaps as the rest. The null checks skip any side with no key, but all four keys are filled by
     * the constructor.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(mSpaceValueMap.get(TOP_DECORATION)!=null){
            outRect.top = mSpaceValueMap.get(TOP_DECORATION);
        }
        if(mSpaceValueMap.get(LEFT_DECORATION)!=null){
            outRect.left = mSpaceValueMap.get(LEFT_DECORATION);
        }
        if(mSpaceValueMap.get(RIGHT_DECORATION)!=null){
            outRect.right = mSpaceValueMap.get(RIGHT_DECORATION);
        }
        if(mSpaceValueMap.get(BOTTOM_DECORATION)!=null){
            outRect.bottom= mSpaceValueMap.get(BOTTOM_DECORATION);
        }
    }
}
