/*
 * Binds one paper question (a MaterialAnswer) into a list row: its number, score, HTML title and
 * material, a collect toggle and a foldable reference answer. initView caches the child views.
 * refreshView reads the inherited tData, position and mAdapter and rewires every listener on each
 * bind. Tapping the material icon posts the material id on CommentBus. Tapping collect sends a
 * request through collect(), and on success that flips the item's flag and asks the adapter to
 * rebind, so the icon follows.
 */
package gwy.lorratix.subject.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.MatrialBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.bean.MaterialAnswer;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.Map;

public class PaperSubjectHolder extends BaseViewHolder<MaterialAnswer> {

    LinearLayout rootView;
    TextView subNum;
    TextView subScore;
    ImageView material;
    ImageView collect;
    HtmlTextView title;
    HtmlTextView subMaterial;
    LinearLayout answeLayout;
    TextView content;
    LinearLayout switchLayout;
    TextView switchText;
    ImageView switchImg;
    TextView length;
    HtmlTextView answer;
    TextView tip;
    ImageView dashLine;

    /**
     * Sent as paperId with each collect request, so setPaperId has to be called before the user
     * can tap collect.
     */
    private String paperId;

    //paper是否展开解析
    private boolean switchState = false;

    public PaperSubjectHolder(View itemView) {
        super(itemView);
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    @Override
    public void refreshView() {
        // The last row gets a 20dp bottom margin under its answer block and every other row is
        // reset to 0. Rows are recycled, so without the reset a holder that once showed the last
        // item would keep the margin. Example: with 5 items, only position 4 gets the margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) answeLayout.getLayoutParams();
        if (position == mAdapter.getItemCount() - 1) {
            lp.setMargins(0, 0, 0, ScreenUtils.dp2px(MyApplication.getContext(), 20));
            answeLayout.setLayoutParams(lp);
        } else {
            lp.setMargins(0, 0, 0, 0);
            answeLayout.setLayoutParams(lp);
        }

        // Numbers are 1-based, so position 0 shows 1.
        subNum.setText(String.valueOf(position + 1));
        subScore.setText(String.valueOf(tData.score));
        title.setHtml(tData.title);
        subMaterial.setHtml(tData.desc);

        material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatrialBean bean = new MatrialBean();
                bean.setMatrialId(tData.materialId);
                CommentBus.getInstance().post(bean);
            }
        });

        // Only isCollected == 0 shows the plain icon; any other value shows the filled one.
        if (tData.isCollected == 0) {
            collect.setImageResource(R.mipmap.icon_collection_black);
        } else {
            collect.setImageResource(R.mipmap.icon_collection_black_on);
        }
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect.setEnabled(false);
                collect(position);
                collect.setEnabled(true);
            }
        });

        // With no answer text, the row is folded, the switch row hidden and the click listener
        // cleared, so a recycled row does not keep those from an earlier item.
        if (TextUtils.isEmpty(tData.answer)) {
            content.setText("参考答案详见例文");
            content.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
            length.setVisibility(View.GONE);
            answer.setVisibility(View.GONE);
            switchImg.setImageResource(R.mipmap.icon_plus_on);
            switchText.setText("点击展开");
            switchState = false;
            switchLayout.setVisibility(View.GONE);
            answeLayout.setOnClickListener(null);
        } else {
            content.setText("参考答案");
            switchLayout.setVisibility(View.VISIBLE);
            // The count is the raw string length with markup included, so an answer of "<p>ab</p>"
            // shows 9.
            length.setText(String.valueOf(tData.answer.length()));
            answer.setHtml(tData.answer);

            // Each tap flips switchState. Folded shows content with the plus icon and hides tip,
            // length and answer. Expanded shows tip, length and answer, hides content, and swaps
            // the icon and label.
            answeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchState) {
                        tip.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        length.setVisibility(View.GONE);
                        answer.setVisibility(View.GONE);
                        switchImg.setImageResource(R.mipmap.icon_plus_on);
                        switchText.setText("点击展开");
                        switchState = false;
                    } else {
                        tip.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                        length.setVisibility(View.VISIBLE);
                        answer.setVisibility(View.VISIBLE);
                        switchImg.setImageResource(R.mipmap.icon_plus_off);
                        switchText.setText("点击收起");
                        switchState = true;
                    }
                }
            });
        }
    }

    @Override
    public void initView(View view) {
        rootView = (LinearLayout) view.findViewById(R.id.ll_listItemPaper_rootView);
        subNum = (TextView) view.findViewById(R.id.tv_listItemPaper_subNum);
        subScore = (TextView) view.findViewById(R.id.tv_listItemPaper_subScore);
        material = (ImageView) view.findViewById(R.id.iv_listItemPaper_material);
        collect = (ImageView) view.findViewById(R.id.iv_listItemPaper_collect);
        title = (HtmlTextView) view.findViewById(R.id.tv_listItemPaper_title);
        subMaterial = (HtmlTextView) view.findViewById(R.id.tv_listItemPaper_material);
        answeLayout = (LinearLayout) view.findViewById(R.id.rv_listItemPaper_answer);
        content = (TextView) view.findViewById(R.id.tv_listItemPaper_content);
        switchLayout = (LinearLayout) view.findViewById(R.id.ll_listItemPaper_switch);
        switchText = (TextView) view.findViewById(R.id.tv_listItemPaper_switch);
        switchImg = (ImageView) view.findViewById(R.id.iv_listItemPaper_switch);
        length = (TextView) view.findViewById(R.id.tv_listItemPaper_length);
        answer = (HtmlTextView) view.findViewById(R.id.tv_listItemPaper_answer);
        tip = (TextView) view.findViewById(R.id.tv_listItemPaper_tip);
        dashLine = (ImageView) view.findViewById(R.id.iv_listItemPaper_dashLine);
    }


    /**
     * Builds the request from the shared base parameters plus the cached user id, collect type 5,
     * the question id and paperId. collectAction asks for the opposite of the current state: it is
     * 0 when isCollected is 1 and 1 for any other value.
     */
    private void collect(final int position) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();

        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("collectType", "5");
        commonParamsMap.put("objectId", String.valueOf(tData.id));
        if (tData.isCollected == 1) {
            commonParamsMap.put("collectAction", "0");
        } else {
            commonParamsMap.put("collectAction", "1");
        }
        commonParamsMap.put("paperId", paperId);

        NetUtils.getBaseData(commonParamsMap, "http://api.platform.example/api/bskgk/collect", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                // The local flag flips the same way the action was chosen, so 1 becomes 0 and
                // anything else becomes 1. notifyDataSetChanged then rebinds the rows so the
                // collect icon matches the new state.
                if (tData.isCollected == 1) {
                    tData.isCollected = 0;
                } else {
                    tData.isCollected = 1;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
