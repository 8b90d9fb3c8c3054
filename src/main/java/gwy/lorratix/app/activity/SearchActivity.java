/*
 * Search screen that swaps two fragments in one container: a recommendation fragment shown while
 * the user edits the query, and a result fragment created fresh for each search. Keywords come
 * either from the text box through the search button or from bus events delivered to
 * serchKeyWords, and both paths end in searchKeyWords. The activity registers on the shared bus in
 * onCreate and unregisters in onDestroy, so the subscriber is reached only while it is alive. Once
 * added, the recommendation fragment stays in the container; only the result fragment is ever
 * added and removed.
 */
package gwy.lorratix.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseActivity;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SearchKeywordsBean;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.fragments.SearchRecommenFragment;
import gwy.lorratix.app.fragments.SearchResultFragment;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_search_result;
    private SearchRecommenFragment recommenFragment;
    private SearchResultFragment resultFragment;
    private EditText et_search_worlds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentBus.getInstance().register(this);
        ViewUtils.titleTrans(this, R.color.yellow_FFEF93);
        setContentView(R.layout.acitivity_search);
        // 初始化view
        initViews();
        // 初始化监听事件
        initListener();
        // 初始化组件
        initWidget();
    }

    private void initWidget() {
        // Focus is requested before the keyboard is shown so the input method targets the search
        // box.
        et_search_worlds.setFocusable(true);
        et_search_worlds.requestFocus();
        showSearchRecommonFragment();

        // 显示软键盘
        showSoftInput();
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search_worlds, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initListener() {
        btn_search_close.setOnClickListener(this);
        btn_search_delete.setOnClickListener(this);
        // Returning false lets the EditText still handle the touch itself, for cursor placement
        // and focus. Every touch event, not only a tap, switches back to the recommendations.
        et_search_worlds.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSearchRecommonFragment();
                return false;
            }
        });
        btn_search.setOnClickListener(this);
    }

    /**
     * 显示热门推荐界面
     */
    private void showSearchRecommonFragment() {
        // Removes any current result and adds the recommendation fragment only the first time. A
        // later call with no result fragment commits an empty transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (resultFragment != null) {
            fragmentTransaction.remove(resultFragment);
            resultFragment = null;
        }

        if (recommenFragment == null) {
            recommenFragment = new SearchRecommenFragment();
            fragmentTransaction.add(R.id.fl_search_result, recommenFragment);
        }

        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the change may then not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 搜索热门关键字
     */
    @Subscribe
    public void serchKeyWords(SearchKeywordsBean action) {
        // Only events with a non-empty keyword and action 1 start a search; any other action is
        // ignored here.
        if (action != null) {
            String key = action.keywords;
            int act = action.action;
            if (!TextUtils.isEmpty(key)) {
                if (act == 1) {
                    et_search_worlds.setText(key);
                    // Puts the cursor at the end of the inserted keyword; for example, after "abc"
                    // the selection index is 3.
                    et_search_worlds.setSelection(key.length());
                    searchKeyWords(key);
                }
            }
        }
    }

    public void setSearchHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            et_search_worlds.setHint(hint);
        }
    }

    /**
     * 根据关键字搜索
     */
    private void searchKeyWords(String key) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The recommendation fragment is told the keyword with action 1. It stays in the container
        // underneath the new result.
        if (recommenFragment != null) {
            recommenFragment.onSearchAction(new SearchKeywordsBean(key, 1));
        }

        if (resultFragment != null) {
            fragmentTransaction.remove(resultFragment);
        }

        // A new result fragment is made for each search, and the keyword is set before it is
        // added. The previous result is removed rather than reused.
        resultFragment = new SearchResultFragment();
        resultFragment.setKeywords(key);
        fragmentTransaction.add(R.id.fl_search_result, resultFragment);

        fragmentTransaction.commitAllowingStateLoss();

        // Clearing focus and hiding the keyboard leave the results visible. Touching the box again
        // brings back the recommendations through the touch listener.
        et_search_worlds.clearFocus();
        hideSoftInput();
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search_worlds.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private ImageView btn_search_close, btn_search_delete;
    private TextView btn_search;

    /**
     * 初始化View
     */
    private void initViews() {
        btn_search_close = (ImageView) findViewById(R.id.btn_search_close);
        btn_search_delete = (ImageView) findViewById(R.id.btn_search_delete);
        et_search_worlds = (EditText) findViewById(R.id.et_search_worlds);
        btn_search = (TextView) findViewById(R.id.btn_search);
        fl_search_result = (FrameLayout) findViewById(R.id.fl_search_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_close:
                goBack();
                break;
            case R.id.btn_search_delete:
                et_search_worlds.setText("");
                showSearchRecommonFragment();
                break;
            case R.id.btn_search:
                // Input made only of spaces counts as empty and shows a toast. Otherwise the
                // untrimmed text is searched, so "  a " is passed with its spaces.
                if (TextUtils.isEmpty(et_search_worlds.getText().toString().trim())) {
                    CustomToast.showToast("请输入关键词！");
                } else {
                    searchKeyWords(et_search_worlds.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出搜索界面
     */
    private void goBack() {
        finish();
        // Called right after finish() so the exit slides to the bottom instead of using the
        // default transition.
        overridePendingTransition(R.anim.slide_no_anim, R.anim.slide_bottom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }

}
