/*
 * Shows one page of HTML text in one of two modes. If setData supplied a MaterialListBean,
 * loadData passes it straight to callBack, and initSuccessView shows the material at pos with a
 * bottom shadow. Otherwise it fetches a timestamp and then the questions and answers for paperId
 * with isArticle set to "1". It then shows the first question's article title and answer, with 20
 * dp side margins and 20 dp bottom padding. setData has to be called before loading begins,
 * because it is what decides the mode.
 */
package gwy.lorratix.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.ScreenUtils;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.bean.MaterialListBean;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.Map;

public class PaperFragment extends BaseThreadFragment<MaterialListBean> {
    private View view;
    private HtmlTextView tv_material_data;
    private ImageView iv_material_bottomShadow;
    private String paperId;
    /**
     * When this is non-null the fragment works from preloaded data and makes no request.
     */
    private MaterialListBean materialListBean;
    /**
     * The index of the material in materialList that this page shows.
     */
    private int pos;
    private HtmlTextView tv_material_title;

    public void setData(String paperId, MaterialListBean materialListBean, int pos){
        this.paperId=paperId;
        this.materialListBean=materialListBean;
        this.pos=pos;
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        if (materialListBean != null) {
            // Preloaded data goes straight to the base class callback, so it takes the same
            // success path as a network response.
            callBack.onSuccess(materialListBean);
        } else {
            final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
            InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String time) {
                    commonParamsMap.put("_t_", time);
                    commonParamsMap.put("paperId", paperId);
                    commonParamsMap.put("isArticle","1");
                    getHttpHelper().dataMode(DataMode.DATA_FROM_NET).clazz(MaterialListBean.class)
                            .url("https://api.example/api/bskgk/expound/questions_and_answers").method(HttpMethod.GET).params(commonParamsMap)
                            .callback(callBack).build().execute();
                }
            }, "https://api.example/initial", NetUtils.getCommonParamsMapNew());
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
        // The branch depends on the bean given to setData, not on tData, so preloaded mode always
        // shows the material at pos.
        if (materialListBean != null) {
            tv_material_data.setHtml(materialListBean.result.materialList.get(pos).content);
            iv_material_bottomShadow.setVisibility(View.VISIBLE);
            iv_material_bottomShadow.bringToFront();
        } else if (tData.result.questionList!=null&&tData.result.questionList.size()>0) {
            tv_material_title.setText(tData.result.questionList.get(0).article_title);
            tv_material_title.setVisibility(View.VISIBLE);

            tv_material_data.setHtml(tData.result.questionList.get(0).answer);
            // The cast requires tv_material_data to sit inside a RelativeLayout in fragment_paper.
            // The margins only take effect when the params are set back at the end.
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)tv_material_data.getLayoutParams();
            lp.setMargins(ScreenUtils.dp2px(getContext(),20),0,ScreenUtils.dp2px(getContext(),20),0);
            tv_material_data.setPadding(0,0,0,ScreenUtils.dp2px(getContext(),20));
            tv_material_data.setLayoutParams(lp);
        }

    }

    @Override
    public View getSuccessView() {

        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_paper);

        tv_material_data = (HtmlTextView) view.findViewById(R.id.tv_material_data);
        iv_material_bottomShadow = (ImageView) view.findViewById(R.id.iv_material_bottomShadow);
        tv_material_title= (HtmlTextView) view.findViewById(R.id.tv_material_title);
        return view;
    }
}
