/*
 * Sends the user to LoginActivity unless a cached login flag is set. Otherwise it builds five tab
 * fragments, all added hidden. Fragments the manager restored under the tags "tab0" to "tab4" are
 * reused. Only one tab is shown at a time, through selectTab, which is driven by the bottom-bar
 * children tagged with their index. After the first tab is shown, it starts push handling and the
 * home ad, and shows a guide dialog until the cached guide value equals "1".
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.dialog.GuideDialogHome;
import gwy.lorratix.app.fragments.ExamFragment;
import gwy.lorratix.app.fragments.StudyFragment;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.manager.AdManager;
import gwy.lorratix.app.push.PushManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.mine.fragment.MineFragment;
import gwy.lorratix.news.fragment.NewsFragment;
import gwy.lorratix.quiz.fragment.QuizFragment;

/**
 * The launcher and home screen: sends a user who is not logged in to LoginActivity, otherwise
 * hosts the five tabs (study, exam, Q&A, news, mine) under a bottom bar.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only after the login check passes. onDestroy clears it only while it still points to
     * this instance.
     */
    public static MainActivity mainActivity;

    private BaseFragment[] tabs;
    /**
     * -1 means no tab is shown yet, so the first selectTab call has nothing to hide or unselect.
     */
    private int current = -1;
    private LinearLayout ll_main_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag defaults to false. The method then returns before any layout, so tabs
        // stays null and mainActivity is not set.
        if (!CacheUtils.getBoolean(this, "Login_State", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        mainActivity = this;
        ActivityManager.getManager().put(this);
        setContentView(R.layout.activity_main);
        ll_main_tabs = (LinearLayout) findViewById(R.id.ll_main_tabs);
        tabs = new BaseFragment[]{new StudyFragment(), new ExamFragment(), new QuizFragment(),
                new NewsFragment(), new MineFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // After the activity is recreated, the manager already holds the fragments under these
            // tags. They are reused instead of added again, and the new instance built for that
            // slot is dropped.
            BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                tabs[i] = restored;
                transaction.hide(restored);
            } else {
                transaction.add(R.id.fl_main_content, tabs[i], "tab" + i).hide(tabs[i]);
            }
        }
        // commitNow attaches every tab before selectTab runs its own show transaction below.
        transaction.commitNow();
        for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
            // The Integer tag is what onClick unboxes into a tab index. Child i must match
            // tabs[i], and there must be no more children than tabs.
            ll_main_tabs.getChildAt(i).setTag(i);
            ll_main_tabs.getChildAt(i).setOnClickListener(this);
        }
        selectTab(0);

        PushManager pushManager = PushManager.getManager(getApplicationContext());
        pushManager.init(CacheUtils.getString(this, "User_Id", ""));
        pushManager.doUnhandleAction();
        AdManager.showHomeAd(this);
        if (!"1".equals(CacheUtils.getString(this, "GUIDE_KEY_HOME", ""))) {
            new GuideDialogHome(this, R.style.Translucent_NoTitle_Dialog).show();
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /** Shows the tab at index, hides the one shown before, and tells the shown one it was selected. */
    public void selectTab(int index) {
        // Clicking the tab already shown does nothing, so onSelected is not called again.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
            ((TextView) ll_main_tabs.getChildAt(current)).setSelected(false);
        }
        transaction.show(tabs[index]).commitNow();
        ((TextView) ll_main_tabs.getChildAt(index)).setSelected(true);
        current = index;
        // Called after the show transaction has committed, so the tab is already visible.
        tabs[index].onSelected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If another MainActivity has since replaced the static reference, that reference and its
        // manager entry are left alone.
        if (mainActivity == this) {
            mainActivity = null;
            ActivityManager.getManager().delete(this);
        }
    }
}
