/*
 * Shows one collected item as a list row and lets the user open it, or cancel the collection by
 * swiping. collectType picks the mode. With 1, the row shows the subject description and a tap
 * opens its analysis. With 5, it shows the title and a tap starts PaperSubjectActivity with the
 * paper id. When swipeSwith is on, the back view's click cancels the collection, posts a
 * SubjectInfoBus with the row position and closes the slide. Otherwise the row cannot slide and
 * shows the wrong-answer count. The setters take effect on the next refreshView, but the click
 * handlers read collectType at the moment they are clicked.
 */
package gwy.lorratix.mine.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.MySwipeLayout;
import gwy.lorratix.mine.bus.SubjectInfoBus;
import gwy.lorratix.subject.activity.PaperSubjectActivity;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.Map;

public class SubjectHolder extends BaseViewHolder<SubjectInfo> {
    MySwipeLayout mySwipeLayout;
    LinearLayout layout;
    HtmlTextView title;
    HtmlTextView data;
    TextView time;
    TextView errorNum;
    /**
     * False keeps the row fixed and shows the wrong count. True enables the swipe-to-cancel back
     * view and hides the count.
     */
    private boolean swipeSwith = false;
    /**
     * Only 1 and 5 are acted on. Any other value leaves the title untouched and makes row taps do
     * nothing, while a back-view click still takes the paper-cancel path.
     */
    private int collectType = 1;

    public SubjectHolder(View view) {
        super(view);
    }

    public void setSwipeSwith(boolean swipeSwith) {
        this.swipeSwith = swipeSwith;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    @Override
    public void refreshView() {
        // An empty material description hides the view, so a recycled row does not keep the
        // previous item's block.
        if (!TextUtils.isEmpty(tData.materialDecript)) {
            data.setVisibility(View.VISIBLE);
            data.setHtml(tData.materialDecript);
        } else {
            data.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tData.createTime)) {
            // The 'T' separator becomes a space and the first five characters are dropped, so a
            // value shaped like yyyy-MM-ddTHH:mm:ss shows as MM-dd HH:mm:ss. A non-empty value
            // shorter than five characters would make substring throw.
            time.setText(tData.createTime.replace("T", " ").substring(5));
        }

        if (!swipeSwith) {
            mySwipeLayout.setCanSlide(false);
            errorNum.setVisibility(View.VISIBLE);
            errorNum.setText("做错" + String.valueOf(tData.ansWrongNum) + "次");
        } else {
            errorNum.setVisibility(View.GONE);
            mySwipeLayout.setCanSlide(true);
            // The listener reads tData, position and collectType when clicked, not when created,
            // so it acts on whatever item the holder is bound to at that moment.
            mySwipeLayout.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
                @Override
                public void onBackViewClick() {
                    if (collectType == 1) {
                        //解析收藏取消收藏
                        NetUtils.collect(tData.subjectId, null, false, null, false);
                    } else {
                        cancelPageCollect(String.valueOf(tData.id), tData.paperId);
                    }
                    //通知
                    SubjectInfoBus bus = new SubjectInfoBus();
                    bus.setCollectType(collectType);
                    bus.setSubjectPos(position);
                    CommonBus.getInstance().post(bus);

                    mySwipeLayout.close();
                }
            });

        }

        if (collectType == 1) {
            title.setHtml(tData.subjectDes);
        } else if (collectType == 5) {
            title.setHtml(tData.title);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectType == 1) {
                    //解析
                    IntentUtils.commonToAnalysis(tData.subjectId);
                } else if (collectType == 5) {
                    //试卷
                    Intent intent = new Intent(MyApplication.getContext(), PaperSubjectActivity.class);
                    intent.putExtra("paperId", tData.paperId);
                    // The activity is started from the application context rather than from an
                    // Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // Each view is looked up once here. refreshView dereferences these fields, so this must
        // run before it.
        mySwipeLayout = (MySwipeLayout) view.findViewById(R.id.msl_subjectListItem_collect);
        layout = (LinearLayout) view.findViewById(R.id.ll_subjectListItem_item);
        title = (HtmlTextView) view.findViewById(R.id.tv_subjectListItem_title);
        data = (HtmlTextView) view.findViewById(R.id.tv_subjectListItem_data);
        time = (TextView) view.findViewById(R.id.tv_subjectListItem_time);
        errorNum = (TextView) view.findViewById(R.id.tv_subjectListItem_errorNum);
    }

    /**
     * Builds a cancel request for a collected paper: collectType 5, collectAction 0, the item id
     * as objectId, the paper id, and the cached user id (an empty string if none is stored). The
     * success callback ignores the response, so nothing in the row reacts to the result.
     */
    private void cancelPageCollect(String id, String pagerId) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("collectType", "5");
        commonParamsMap.put("objectId", id);
        commonParamsMap.put("collectAction", "0");
        commonParamsMap.put("paperId", pagerId);
        NetUtils.getBaseData(commonParamsMap, "http://api.service.example/api/bskgk/collect", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData response) {

            }
        });
    }
}
