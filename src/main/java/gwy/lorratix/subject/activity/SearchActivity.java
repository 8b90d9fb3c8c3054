/*
 * Runs a search screen whose single container, fl_search_result, holds a recommendation fragment
 * and, after a search, a result fragment added on top of it. onCreate registers with the event
 * bus, finds the views, wires the listeners, then shows the recommendations and forces the
 * keyboard open. Touching the input or clearing it drops any result fragment and returns to the
 * recommendations. A search starts from the search button or from a bus event carrying a keyword
 * with action 1. Both go through searchKeyWords, which swaps in a fresh result fragment and hides
 * the keyboard.
 */
package gwy.lorratix.subject.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseActivity;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.bean.SearchKeywordsBean;
import gwy.lorratix.subject.fragment.SearchRecommenFragment;
import gwy.lorratix.subject.fragment.SearchResultFragment;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_search_close;
    private ImageView btn_search_delete;
    private EditText et_search_worlds;
    private TextView btn_search;

    private FrameLayout fl_search_result;


    /**
     * 搜索推荐界面
     */
    private SearchRecommenFragment recommenFragment;

    /**
     * 搜索结果界面
     */
    private SearchResultFragment resultFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views exist means serchKeyWords can receive events from here on;
        // onDestroy is the matching unregister.
        CommentBus.getInstance().register(this);
        ViewUtils.titleTrans(this, R.color.yellow_FFEF93);
        setContentView(R.layout.acitivity_search);
        // initViews must run first, because initListener and initWidget dereference the view
        // fields it assigns.
        initViews();
        initListener();
        initWidget();
    }

    private void initWidget() {
        et_search_worlds.setFocusable(true);
        et_search_worlds.requestFocus();
        // On the first call this adds the recommendation fragment; later calls only remove a
        // result fragment.
        showSearchRecommonFragment();

        showSoftInput();
    }

    /**
     * 弹出软键盘
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search_worlds, InputMethodManager.SHOW_FORCED);
    }

    private void initListener() {
        btn_search_close.setOnClickListener(this);
        btn_search_delete.setOnClickListener(this);
        et_search_worlds.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText, so it still moves the cursor
                // and takes focus.
                showSearchRecommonFragment();
                return false;
            }
        });
        btn_search.setOnClickListener(this);
    }


    private void showSearchRecommonFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The field is nulled so a later search builds a new result fragment instead of reusing a
        // removed one.
        if (resultFragment != null) {
            fragmentTransaction.remove(resultFragment);
            resultFragment = null;
        }
        // The recommendation fragment is created and added only once and is never removed, so
        // repeated calls do not stack copies.
        if (recommenFragment == null) {
            recommenFragment = new SearchRecommenFragment();
            fragmentTransaction.add(R.id.fl_search_result, recommenFragment);
        }
        // commitAllowingStateLoss lets this commit run even after the activity state has been
        // saved, without throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * 搜索推荐界面点击搜索项执行搜索动作
     */
    @Subscribe
    public void serchKeyWords(SearchKeywordsBean action) {
        if (action != null) {
            String key = action.keywords;
            int act = action.action;
            // Only a non-empty keyword with action 1 triggers a search. For example, keyword "abc"
            // with action 1 fills the box, puts the cursor at 3 and searches; action 0 is ignored.
            if (!TextUtils.isEmpty(key) && act == 1) {
                et_search_worlds.setText(key);
                et_search_worlds.setSelection(key.length());
                searchKeyWords(key);
            }
        }
    }

    /**
     * 设置提示语
     */
    public void setSearchHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            et_search_worlds.setHint(hint);
        }
    }


    private void searchKeyWords(String key) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (recommenFragment != null) {
            // Before the result is shown, the recommendation fragment receives the keyword wrapped
            // with action 1.
            recommenFragment.onSearchAction(new SearchKeywordsBean(key, 1));
        }
        // The old result is removed in the same transaction that adds the new one, so the
        // container holds at most one result fragment.
        if (resultFragment != null) {
            fragmentTransaction.remove(resultFragment);
        }
        resultFragment = new SearchResultFragment();
        resultFragment.setKeywords(key);
        fragmentTransaction.add(R.id.fl_search_result, resultFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Focus is cleared before the keyboard is hidden, so the input no longer holds the caret
        // while the results show.
        et_search_worlds.clearFocus();
        hideSoftInput();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search_worlds.getWindowToken(), 0);

    }

    private void initViews() {
        btn_search_close = (RelativeLayout) findViewById(R.id.btn_search_close);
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
                // The check trims, so "  " shows the toast. Text that passes is searched
                // untrimmed, so " abc " is sent with its spaces.
                if (TextUtils.isEmpty(et_search_worlds.getText().toString().trim())) {
                    CustomToast.showToast("请输入关键词！");
                } else {
                    searchKeyWords(et_search_worlds.getText().toString());
                }
                break;
        }
    }


    private void goBack() {
        finish();
        // The transition is set after finish so this activity leaves with the bottom slide-out
        // animation.
        overridePendingTransition(R.anim.slide_no_anim, R.anim.slide_bottom_out);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // goBack runs after the default handling so the slide-out animation also applies to the
        // back key.
        goBack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }
}
