/*
 * Binds one past-search row, with the keyword in a text view and a delete icon beside it. Both
 * taps post a SearchKeywordsBean carrying the same keyword on the CommentBus. Listeners can tell
 * the two actions apart only by the second argument: 1 for the text and 2 for the icon.
 */
package gwy.lorratix.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SearchKeywordsBean;
import gwy.lorratix.app.bus.CommentBus;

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
        btn_search_record_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Differs from the text tap only in the code 2, so the keyword alone does not show
                // which of the two was pressed.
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
