/*
 * Renders one page of HTML text in one of two modes. If setData supplied a CommonList, loadData
 * passes it straight to callBack and initSuccessView shows materialList[pos].content with a bottom
 * shadow. Otherwise it fetches a timestamp, then requests the question-and-answer data for paperId
 * with isArticle set. It then shows the first question's article_title and answer with 20dp side
 * margins. The views used in initSuccessView are bound in getSuccessView, which must run first.
 */
package gwy.lorratix.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.Map;

public class PaperFragment extends BaseThreadFragment<CommonList> {
    private HtmlTextView tv_material_data;
    private HtmlTextView tv_material_title;
    private ImageView iv_material_bottomShadow;
    private View view;

    private String paperId;
    private CommonList commonList;
    /**
     * Index into the shared materialList; used only in the preloaded mode.
     */
    private int pos;

    public void setData(String paperId, CommonList commonList, int pos) {
        this.paperId = paperId;
        this.commonList = commonList;
        this.pos = pos;
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        // Preloaded data goes directly to the success callback, with no request.
        if (commonList != null) {
            callBack.onSuccess(commonList);
        } else {
            final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
            InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String time) {
                    commonParamsMap.put("_t_",time);
                    commonParamsMap.put("paperId", paperId);
                    // Extra flag sent only in the network mode, beside the timestamp and paperId.
                    commonParamsMap.put("isArticle", "1");
                    getHttpHelper()
                            .dataMode(DataMode.DATA_FROM_NET)
                            .clazz(CommonList.class)
                            .url("http://api.platform.sample.example/api/bskgk/expound/questions_and_answers")
                            .method(HttpMethod.GET)
                            .params(commonParamsMap)
                            .callback(callBack).build().execute();
                }
            }, "http://api.platform.sample.example/initial", NetUtils.getCommonParamsMapNew());
        }
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initSuccessView() {
        // The preloaded check comes first, so in that mode tData's questionList is never read.
        if (commonList != null) {
            tv_material_data.setHtml(commonList.result.materialList.get(pos).content);
            iv_material_bottomShadow.setVisibility(View.VISIBLE);
            iv_material_bottomShadow.bringToFront();
            return;
        }
        // A null or empty questionList leaves the title hidden and the body empty.
        if (tData.result.questionList == null || tData.result.questionList.size() <= 0) {
            return;
        } else {
            tv_material_title.setText(tData.result.questionList.get(0).article_title);
            tv_material_title.setVisibility(View.VISIBLE);
            tv_material_data.setHtml(tData.result.questionList.get(0).answer);
            // The cast requires tv_material_data to sit in a RelativeLayout; the 20dp side margins
            // and 20dp bottom padding apply only to the article layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_material_data.getLayoutParams();
            lp.setMargins(ScreenUtils.dp2px(getContext(), 20), 0, ScreenUtils.dp2px(getContext(), 20), 0);
            tv_material_data.setPadding(0, 0, 0, ScreenUtils.dp2px(getContext(), 20));
            tv_material_data.setLayoutParams(lp);
        }
    }

    @Override
    public View getSuccessView() {
        // No caching: each call inflates a fresh layout and rebinds all three view fields.
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_paper);

        tv_material_data = (HtmlTextView) view.findViewById(R.id.tv_material_data);
        iv_material_bottomShadow = (ImageView) view.findViewById(R.id.iv_material_bottomShadow);
        tv_material_title = (HtmlTextView) view.findViewById(R.id.tv_material_title);
        return view;
    }
}
