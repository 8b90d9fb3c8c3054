/*
 * Loads the materials of one paper and shows each one as a page in a ViewPager, with the current
 * title above it and a row of indicator dots. loadData fetches a timestamp, then requests the
 * material list for paperId, and the result arrives in tData. initSuccessView then builds one dot
 * and one PaperFragment for each material. Each page gets the whole bean and its own index, so it
 * can show its content without sending a request of its own. The fragment also listens on
 * CommentBus for MatrialBean events and turns to the page whose material id matches.
 */
package gwy.lorratix.subject.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.MatrialBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.activity.PaperSubjectActivity;
import gwy.lorratix.subject.bean.MaterialListBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 材料分析初始化Fragment
 */
public class MaterialFragment extends BaseThreadFragment<MaterialListBean> {

    /**
     * Kept between calls so getSuccessView inflates the layout and looks up the views only once.
     */
    private View view;

    private ViewPager vp_material_pager;
    private TextView tv_material_num;
    private LinearLayout ll_material_dots;
    /**
     * Holds only the most recently created dot; the dots are tracked through mImageViews.
     */
    private ImageView mImageView = null;

    // 图片组
    private ImageView[] mImageViews = null;
    /**
     * Sent as a request parameter and passed on to every page, so setPaperId must be called before
     * loadData runs.
     */
    private String paperId;
    private CommentBus commentBus;
    /**
     * Keeps the bus from being registered twice when getSuccessView runs again, and from being
     * unregistered when it never was.
     */
    private boolean isRegistered = false;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }


    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        // Declared final so the timestamp callback can add to it; the timestamp endpoint itself
        // gets a separate fresh map.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_",time);
                commonParamsMap.put("paperId", paperId);
        getHttpHelper().dataMode(DataMode.DATA_FROM_NET).clazz(MaterialListBean.class)
                .url("https://api.example/api/bskgk/expound/materials").method(HttpMethod.GET).params(commonParamsMap)
                .callback(callBack).build().execute();
    }
        }, "https://api.example/initial", NetUtils.getCommonParamsMapNew());
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initSuccessView() {
        // With an empty material list, the title, dots and pager are all left untouched.
        if (tData.result.materialList.size()>0){
        tv_material_num.setText(tData.result.materialList.get(0).title);

        // Indexed the same way as materialList, so a pager position can be used directly to find
        // its dot.
        this.mImageViews = new ImageView[tData.result.materialList.size()];
        // 循环取得小点图片
        for (int i = 0; i < tData.result.materialList.size(); i++) {
            mImageView = new ImageView(getContext());// 构造一个imageview
            mImageViews[i] = mImageView;
            // Only the first dot starts out focused, which matches the pager opening on page 0.
            if (i == 0) {
                setDocImg(mImageViews[i], true);
            } else {
                setDocImg(mImageViews[i], false);
            }
            ll_material_dots.addView(mImageViews[i]);
        }

            ArrayList<Fragment> fragments=new ArrayList<>();
        for (int i = 0; i < tData.result.materialList.size(); i++) {
            PaperFragment paperFragment=new PaperFragment();
            // Passing the loaded bean makes PaperFragment.loadData take its local branch, so no
            // extra request is made.
            paperFragment.setData(paperId,tData,i);
            fragments.add(paperFragment);
        }


            // Uses the child fragment manager because the pages are nested inside this fragment.
            CommonFragmentPagerAdapter commonFragmentPagerAdapter=new CommonFragmentPagerAdapter<>(getChildFragmentManager(),fragments);
            vp_material_pager.setAdapter(commonFragmentPagerAdapter);
            vp_material_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_material_num.setText(tData.result.materialList.get(position).title);
                // The selected dot is focused and every other dot is reset. For example, selecting
                // page 2 of 4 enlarges dot 2 and flattens dots 0, 1 and 3.
                setDocImg(mImageViews[position], true);
                for (int i = 0; i < mImageViews.length; i++) {
                    if (position != i) {
                        setDocImg(mImageViews[i], false);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        }


    }

    @Override
    public View getSuccessView() {
        if (view==null){
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_material);
        tv_material_num = (TextView) view.findViewById(R.id.tv_material_num);
        vp_material_pager = (ViewPager) view.findViewById(R.id.vp_material_pager);
        ll_material_dots = (LinearLayout) view.findViewById(R.id.ll_material_dots);
        // Raises the dot row above its sibling views in the layout so the pager does not cover it.
        ll_material_dots.bringToFront();

        commentBus=CommentBus.getInstance();
        if (!isRegistered){
            commentBus.register(this);
            isRegistered=true;
        }
        }
        return view;
    }

    /**
     * A focused dot is a 10×10 dp gray circle and an unfocused one is a 10×3 dp bar. Both get a 4
     * dp left margin and are centred vertically in the row.
     */
    private void setDocImg(ImageView imageView, boolean isFocus) {
        LinearLayout.LayoutParams lp;
        if (isFocus){
            lp = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 10));
        }else {
            lp = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 3));
        }
        lp.leftMargin= ScreenUtils.dp2px(getContext(),4);
        lp.gravity= Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (isFocus){
            imageView.setImageResource(R.drawable.bak_circle_gray_999999);
        }else {
            imageView.setImageResource(R.drawable.bak_rectangle_corner_3_gray_e5e5e5);
        }

    }

    @Override
    public void onDestroy() {
        if (commentBus!=null&&isRegistered){
            commentBus.unregister(this);
            isRegistered=false;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onDataChange(MatrialBean bean){
        // Events that arrive before the view exists, or that carry an empty id, are ignored. The
        // id is parsed with Integer.parseInt, which throws NumberFormatException if it is not
        // numeric.
        if (view!=null&&!TextUtils.isEmpty(bean.getMatrialId())){
            int id = Integer.parseInt(bean.getMatrialId());
            if (tData.result.materialList.size()>0){
                for (int i = 0; i < tData.result.materialList.size(); i++) {
                    // On a match, the host activity is told to go to its first pager and this
                    // pager then selects material i. The cast means the host must be a
                    // PaperSubjectActivity.
                    if (id==tData.result.materialList.get(i).id){
                        ((PaperSubjectActivity)getActivity()).jumpFirstPager();
                        vp_material_pager.setCurrentItem(i);
                    }
                }
            }
        }
    }
}
