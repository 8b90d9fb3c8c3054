/*
 * Shows one recommended search word in a row whose root view is itself the TextView, so initView
 * has nothing to look up. A tap posts the word on CommentBus with 1 as the second argument, the
 * same value SearchRecordHolder sends for a tapped history entry.
 */
package gwy.lorratix.subject.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.subject.bean.SearchKeywordsBean;

public class SearchRecommendHolder extends BaseViewHolder<String> {

    public SearchRecommendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void refreshView() {
        ((TextView) rootView).setText(tData);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBus.getInstance().post(new SearchKeywordsBean(tData, 1));
            }
        });
    }
}
