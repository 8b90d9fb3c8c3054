/*
 * Shows the materials of one paper as swipeable pages with a title and a dot indicator. loadData
 * first asks InitApiManager for a timestamp, and only in that callback requests the material list
 * with _t_ and paperId, so setPaperId must be called before loading. initSuccessView uses the
 * views bound in getSuccessView, so that method must have run first. It then builds one dot and
 * one PaperFragment per material, and each page gets the whole response and its index, so it needs
 * no request of its own. The fragment registers on CommentBus once when the view is first built
 * and unregisters in onDestroy. In between, MatrialBean events switch the pager to the page whose
 * material id matches.
 */
package gwy.lorratix.app.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PaperSubjectActivity;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.MatrialBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.views.adapters.CommonFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Map;

public class MaterialFragment extends BaseThreadFragment<CommonList> {
    private TextView tv_material_num;
    /**
     * Scratch reference to the dot being created; mImageViews keeps them all, one per material,
     * indexed like the pager positions.
     */
    private ImageView mImageView = null;//底部的圆点图片
    private ImageView[] mImageViews = null;

    private ViewPager vp_material_pager;
    private LinearLayout ll_material_dots;
    private View view;
    private CommentBus commentBus;
    /**
     * Keeps registration on CommentBus to one time, and lets onDestroy unregister only when a
     * registration happened.
     */
    private boolean isRegistered = false;
    /**
     * Sent as the paperId request parameter and handed to every PaperFragment.
     */
    private String paperId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        // Final so the anonymous callback can add to it; the timestamp request itself gets a
        // separate fresh map.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // The timestamp exists only inside this callback, so the materials request has to
                // be built and executed here.
                commonParamsMap.put("_t_",time);
                commonParamsMap.put("paperId", paperId);
                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(CommonList.class)
                        .url("http://api.platform.sample.example/api/bskgk/expound/materials")
                        .method(HttpMethod.GET)
                        .params(commonParamsMap)
                        .callback(callBack).build().execute();
            }
        }, "http://api.platform.sample.example/initial", NetUtils.getCommonParamsMapNew());
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initSuccessView() {
        // An empty list builds nothing, leaving the title, dots and pager empty.
        if (tData.result.materialList.size() > 0) {
            tv_material_num.setText(tData.result.materialList.get(0).title);
            // One dot per material: for 3 materials, dot 0 is drawn focused (10x10dp) and dots 1
            // and 2 unfocused (10x3dp).
            mImageViews = new ImageView[tData.result.materialList.size()];//图片指示索引数量
            for (int i = 0; i < tData.result.materialList.size(); i++) {
                mImageView = new ImageView(getContext());
                mImageViews[i] = mImageView;
                if (i == 0) {
                    setDocImg(mImageViews[i], true);
                } else {
                    setDocImg(mImageViews[i], false);
                }
                ll_material_dots.addView(mImageViews[i]);
            }
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < tData.result.materialList.size(); i++) {
                // Each page shares the same CommonList and gets its own index, so
                // PaperFragment.loadData skips the network and shows materialList.get(i).content.
                PaperFragment paperFragment = new PaperFragment();
                paperFragment.setData(paperId, tData, i);
                fragments.add(paperFragment);
            }
            // The pages are nested inside this fragment, so they go through the child fragment
            // manager.
            CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments);
            vp_material_pager.setAdapter(commonFragmentPagerAdapter);
            vp_material_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tv_material_num.setText(tData.result.materialList.get(position).title);
                    // Focuses the selected dot and resets every other one; moving to page 2 of 3
                    // focuses index 2 and unfocuses 0 and 1.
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
        // The view is inflated and bound only on the first call; later calls return the cached
        // view, which keeps the bus registration below to one time.
        if (view == null) {
            view = CommonUtil.inflateView(getActivity(), R.layout.fragment_material);

            tv_material_num = (TextView) view.findViewById(R.id.tv_material_num);

            vp_material_pager = (ViewPager) view.findViewById(R.id.vp_material_pager);
            ll_material_dots = (LinearLayout) view.findViewById(R.id.ll_material_dots);
            // Keeps the dot row drawn above the pager.
            ll_material_dots.bringToFront();
            //注册eventbus
            commentBus = CommentBus.getInstance();
            if (!isRegistered) {
                commentBus.register(MaterialFragment.this);
                isRegistered = true;
            }
        }
        return view;
    }

    /**
     * 设置图片
     *
     * @param imageView
     * @param isFocus
     */
    private void setDocImg(ImageView imageView, boolean isFocus) {
        // A focused dot becomes a 10x10dp grey circle and an unfocused one a 10x3dp rounded bar,
        // each with a 4dp left margin and vertical centring, so the selected page stands out in
        // the row.
        LinearLayout.LayoutParams params = null;
        //设置背景及尺寸（单位：像素）
        if (isFocus) {
            params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 10));
        } else {
            params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 3));
        }
        params.leftMargin = ScreenUtils.dp2px(getContext(), 4);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (isFocus) {
            imageView.setImageResource(R.drawable.bak_circle_gray_999999);
        } else {
            imageView.setImageResource(R.drawable.bak_rectangle_corner_3_gray_e5e5e5);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no further bus events reach this fragment.
        if (isRegistered) {
            commentBus.unregister(this);
            isRegistered = false;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onDataChange(MatrialBean bean) {
        // Events arriving before the view exists, or without an id, are ignored.
        if (view == null) return;
        if (TextUtils.isEmpty(bean.getMatrialId())) return;
        // The id must be numeric text for parseInt; it is compared with each material's int id.
        int id = Integer.parseInt(bean.getMatrialId());
        if (tData.result.materialList.size() > 0) {
            for (int i = 0; i < tData.result.materialList.size(); i++) {
                // On a match, the host, which must be a PaperSubjectActivity for the cast, jumps
                // to its first pager before page i is selected; the loop does not stop, so with
                // duplicate ids the last match wins.
                if (id == tData.result.materialList.get(i).id) {
                    ((PaperSubjectActivity) getActivity()).jumpFirstPager();
                    vp_material_pager.setCurrentItem(i);
                }
            }
        }
    }
}
