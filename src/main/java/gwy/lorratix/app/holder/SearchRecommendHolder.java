/*
 * Shows one recommended search keyword in a row whose root view is itself the TextView. Tapping it
 * posts that keyword on the CommentBus with code 1, the same code SearchRecordHolder posts for a
 * tapped record.
 */
package gwy.lorratix.app.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.bean.SearchKeywordsBean;
import gwy.lorratix.app.bus.CommentBus;

public class SearchRecommendHolder extends BaseViewHolder<String> {
    public SearchRecommendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        ((TextView)rootView).setText(tData);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBus.getInstance().post(new SearchKeywordsBean(tData, 1));
            }
        });
    }

    /**
     * There is nothing to look up here, because refreshView casts rootView itself to TextView.
     */
    @Override
    public void initView(View rootView) {

    }
}
