/*
 * Shows a configurable list screen: a single CommonListFragment in a ViewPager, set up from the
 * title, url and listType intent extras plus ids that depend on the list type. When a category_id
 * extra is present, it also requests keyword tags for that category and offers a tag filter.
 * Picking a tag in KeyWordPopwindow calls refreshList, which shows the chosen tag and posts an
 * ArticalTagBean with its id on CommentBus. Tapping the chosen tag hides it, shows the keyword
 * entry again and posts the bean with a null id.
 */
package gwy.lorratix.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.DiscoveryTypes;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.ArticalTagBean;
import gwy.lorratix.app.fragments.CommonListFragment;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;
import gwy.lorratix.app.window.KeyWordPopwindow;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通用展示列表页的Activity
 */
public class CommonListActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager vp_commonList_pager;
    private RelativeLayout rl_commonList_back;
    private TextView tv_commonList_title;
    private LinearLayout ll_discovery_keyWord, ll_discoveryListItem_keyWord;
    private TextView tv_discoveryListItem_keyWord;
    /**
     * Null until the keyword request succeeds. The keyword entry click does nothing while it is
     * null.
     */
    private DiscoveryTypes discoveryTypesData;
    /**
     * Id of the selected tag, or null when no tag filter is active.
     */
    private String tag_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initView();
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        rl_commonList_back = (RelativeLayout) findViewById(R.id.rl_commonList_back);
        rl_commonList_back.setOnClickListener(this);
        tv_commonList_title = (TextView) findViewById(R.id.tv_commonList_title);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tv_commonList_title.setText(getIntent().getStringExtra("title"));
        } else {
            tv_commonList_title.setText("必胜公考");
        }
        vp_commonList_pager = (ViewPager) findViewById(R.id.vp_commonList_pager);
        CommonListFragment commonListFragment = new CommonListFragment();
        //设置URL
        commonListFragment.setUrl(getIntent().getStringExtra("url"));
        //列表类型
        commonListFragment.setListType(getIntent().getIntExtra("listType", 0));
        // Types 10011, 10012 and 10013 turn get mode on. Any other value, including the default 0,
        // leaves the fragment's own default. 10011 also passes webArticleId, and 10012 passes
        // category_id only when it is non-empty.
        switch (getIntent().getIntExtra("listType", 0)) {
            case 10011:
                commonListFragment.setWebArticleId(getIntent().getStringExtra("webArticleId"));
                //设置文章专属ID
                commonListFragment.setGetMode(true);
                break;
            case 10012:
                if (!TextUtils.isEmpty(getIntent().getStringExtra("category_id"))) {
                    commonListFragment.setCategoryId(getIntent().getStringExtra("category_id"));
                }
                commonListFragment.setGetMode(true);
                break;
            case 10013:
                commonListFragment.setGetMode(true);
                break;

        }
        //所有activity共用一个commonListFragment,根据传入的url和列表类型确定加载的内容
        ArrayList<BaseFragment> commonListFragments = new ArrayList<BaseFragment>();
        commonListFragments.add(commonListFragment);
        CommonFragmentPagerAdapter commonListPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), commonListFragments);
        vp_commonList_pager.setAdapter(commonListPagerAdapter);
        // The keyword views are only looked up and the tag request only made when category_id is
        // non-empty; otherwise ll_discovery_keyWord stays null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("category_id"))) {
            initArticalTagView();
        }
    }

    //初始化文章标签展示布局
    private void initArticalTagView() {
        ll_discovery_keyWord = (LinearLayout) findViewById(R.id.ll_discovery_keyWord);
        ll_discovery_keyWord.setOnClickListener(this);
        ll_discoveryListItem_keyWord = (LinearLayout) findViewById(R.id.ll_discoveryListItem_keyWord);
        tv_discoveryListItem_keyWord = (TextView) findViewById(R.id.tv_discoveryListItem_keyWord);
        //获取标签列表
        getKeyWordList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_commonList_back:
                finish();
                break;
            case R.id.ll_discovery_keyWord:
                if (discoveryTypesData != null) {
                    KeyWordPopwindow keyWordPopwindow = new KeyWordPopwindow(this, false, getIntent().getStringExtra("title"), discoveryTypesData.tags, null);
                    keyWordPopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.ll_discoveryListItem_keyWord:
                // Clearing the filter swaps the chip back to the keyword entry and posts a null
                // tag id.
                ll_discoveryListItem_keyWord.setVisibility(View.GONE);
                ll_discovery_keyWord.setVisibility(View.VISIBLE);
                tag_id = null;
                postTagId();
                break;

        }
    }

    /**
     * 获取标签列表
     */
    private void getKeyWordList() {
        // The request needs a timestamp first, so the list call is made inside the getTimeStamp
        // callback.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("category_id", getIntent().getStringExtra("category_id"));
        InitApiManager.getTimeStamp(this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                // The map is final so the callback can add the "_t_" timestamp before the keyword
                // request uses it.
                commonParamsMap.put("_t_", timeStamp);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://api.platform.example/info/article/keywords")
                        .params(commonParamsMap)
                        .clazz(DiscoveryTypes.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<DiscoveryTypes>() {
                            @Override
                            public void onSuccess(DiscoveryTypes discoveryTypes) {
                                discoveryTypesData = discoveryTypes;
                                // The entry is revealed only when no tag is currently chosen and
                                // at least one tag came back. The data is stored either way.
                                if (ll_discoveryListItem_keyWord.getVisibility() == View.GONE) {
                                    if (discoveryTypes.tags != null && discoveryTypes.tags.size() > 0) {
                                        ll_discovery_keyWord.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        })
                        .build().execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    //关键词弹窗点击条目回调
    public void refreshList(String id, String name) {
        // The chip's click listener is only registered here, so a filter can be cleared only after
        // a tag has been chosen.
        ll_discovery_keyWord.setVisibility(View.GONE);
        tag_id = id;
        ll_discoveryListItem_keyWord.setVisibility(View.VISIBLE);
        tv_discoveryListItem_keyWord.setText(name);
        ll_discoveryListItem_keyWord.setOnClickListener(this);
        postTagId();
    }

    private void postTagId() {
        // A new bean is posted each time with the current tag_id; a null id means the filter was
        // cleared.
        ArticalTagBean articalTagBean = new ArticalTagBean();
        articalTagBean.setTagId(tag_id);
        CommentBus.getInstance().post(articalTagBean);
    }
}
