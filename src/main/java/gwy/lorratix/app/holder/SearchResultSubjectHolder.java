/*
 * Binds one searched-subject row: a source title, an HTML description, an optional HTML material
 * body, and a tap that opens AnalysisActivity for that subject. refreshView does nothing when
 * tData is null. It writes into the views that initView found, so initView must come first.
 */
package gwy.lorratix.app.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.AnalysisActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.SearchSubjectData;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.ArrayList;

public class SearchResultSubjectHolder extends BaseViewHolder<SearchSubjectData>{
    private HtmlTextView tv_subject_body;
    private HtmlTextView tv_subject_desc;
    private TextView tv_subject_title;

    public SearchResultSubjectHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        if (tData != null) {
            // An empty source clears the title so a recycled row shows no stale text.
            if (!TextUtils.isEmpty(tData.source)){
                tv_subject_title.setText(tData.source);
            } else {
                tv_subject_title.setText("");
            }
            tv_subject_desc.setHtml(tData.subjectDes);

            // An empty material body is hidden with GONE, so rows without material take no space
            // instead of showing a blank block.
            if (!TextUtils.isEmpty(tData.materialDecript)) {
                tv_subject_body.setVisibility(View.VISIBLE);
                tv_subject_body.setHtml(tData.materialDecript);
            } else {
                tv_subject_body.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tData is read when the click happens, not when the listener is set, so a tap
                    // uses whatever subject the row holds at that moment. An empty subjectId makes
                    // the tap do nothing.
                    if (!TextUtils.isEmpty(tData.subjectId)) {
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(tData.subjectId);
                        Intent intent = new Intent(MyApplication.getContext(), AnalysisActivity.class);
                        // AnalysisActivity receives a one-element list under "subjectIds", e.g.
                        // ["s1"] for subjectId "s1".
                        intent.putStringArrayListExtra("subjectIds", ids);
                        // The start goes through the application context, so NEW_TASK is needed
                        // here as well.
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
