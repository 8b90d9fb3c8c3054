/*
 * Fills one question search result with its source title, HTML description and, when present, HTML
 * material text. Tapping the row opens AnalysisActivity for that single question. refreshView
 * changes nothing when no item is bound.
 */
package gwy.lorratix.subject.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.bean.SearchSubjectData;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.ArrayList;

public class SearchResultSubjectHolder extends BaseViewHolder<SearchSubjectData> {

    private HtmlTextView tv_subject_body;
    private HtmlTextView tv_subject_desc;
    private TextView tv_subject_title;

    public SearchResultSubjectHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        if (tData != null){
            // An empty source clears the title so a recycled row shows no stale text.
            if (!TextUtils.isEmpty(tData.source)){
                tv_subject_title.setText(tData.source);
            }else {
                tv_subject_title.setText("");
            }
            tv_subject_desc.setHtml(tData.subjectDes);
            // When there is no material text, the material block is hidden rather than emptied, so
            // it takes no space in the row.
            if (!TextUtils.isEmpty(tData.materialDecript)){
                tv_subject_body.setVisibility(View.VISIBLE);
                tv_subject_body.setHtml(tData.materialDecript);
            }else {
                tv_subject_body.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a subjectId ignore taps. Otherwise the id is wrapped in a
                    // one-element list and passed to AnalysisActivity under the subjectIds extra.
                    if (!TextUtils.isEmpty(tData.subjectId)){
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(tData.subjectId);
                        Intent intent = new Intent(MyApplication.getContext(), AnalysisActivity.class);
                        intent.putStringArrayListExtra("subjectIds",ids);
                        // The activity is started from the application context, not from an
                        // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void initView(View rootView) {
        tv_subject_body = (HtmlTextView) rootView.findViewById(R.id.tv_subject_body);
        tv_subject_desc = (HtmlTextView) rootView.findViewById(R.id.tv_subject_desc);
        tv_subject_title = (TextView) rootView.findViewById(R.id.tv_subject_title);
    }
}
