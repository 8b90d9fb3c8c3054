/*
 * Binds one search-history word to a row with its text and a delete icon. Neither tap acts
 * directly: each one posts a SearchKeywordsBean carrying the word on CommentBus, and a subscriber
 * handles it.
 */
package gwy.lorratix.subject.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.subject.bean.SearchKeywordsBean;

public class SearchRecordHolder extends BaseViewHolder<String> {

    private ImageView btn_search_record_delete;
    private TextView tv_search_record;

    public SearchRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        tv_search_record.setText(tData);
        tv_search_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBus.getInstance().post(new SearchKeywordsBean(tData, 1));
            }
        });

        // The delete icon posts the same word with 2 instead of 1, so subscribers tell a delete
        // from a search only by that second argument.
        btn_search_record_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBus.getInstance().post(new SearchKeywordsBean(tData, 2));
            }
        });
    }

    @Override
    public void initView(View rootView) {
        btn_search_record_delete = (ImageView) rootView.findViewById(R.id.btn_search_record_delete);
        tv_search_record = (TextView) rootView.findViewById(R.id.tv_search_record_words);
    }
}
