/*
 * Hosts two download tabs, finished and in progress, in a non-swiping pager with a MagicIndicator,
 * plus a badge counting the cached user's unfinished downloads. Listeners registered on
 * DownloadManagerNew under this class's name refresh the badge on success, cancel and all-finished
 * events, and onDestroy removes them under the same name. The delete button calls deleteAll on the
 * fragment of whichever tab is visible. Back navigation opens MainActivity first when the "type"
 * extra is present.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.ILazyTabFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AllDownloadFinishListener;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListenerAdapter;
import gwy.lorratix.app.fragments.CommonFragmentPagerAdapter2;
import gwy.lorratix.mine.fragment.DownloadFinishFragment;
import gwy.lorratix.app.fragments.DownloadingFragment;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyLessonActivity extends AppCompatActivity implements View.OnClickListener{
    private MagicIndicator mi_download_tab;
    private NoScrollViewPager vp_download;
    private TextView tv_downloading_count;
    private DownloadManagerNew managerNew;
    private ImageView btn_delete_download;
    /**
     * Order is fixed: index 0 is DownloadFinishFragment and index 1 is DownloadingFragment. The
     * tab titles and the casts in the delete methods depend on this.
     */
    ArrayList<ILazyTabFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylesson);
        initView();
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        tv_downloading_count = (TextView) findViewById(R.id.tv_downloading_count);
        // Must be assigned before refreshDownloadCount runs, since that method queries the
        // manager.
        managerNew = DownloadManagerNew.getDownloadMananger(
                MyApplication.getContext());
        refreshDownloadCount();

        /** 添加下载进度监听器 */
        managerNew.addDownloadListener4All(getClass().getName(),
                new DownloadTaskListenerAdapter() {

                    // Finishing or cancelling a task changes the unfinished count, so the badge is
                    // recomputed.
                    @Override
                    public void onSuccess() {
                        refreshDownloadCount();
                    }

                    @Override
                    public void onCancel() {
                        refreshDownloadCount();
                    }

                });

        /** 添加下载全完成监听器 */
        managerNew.setAllDownloadFinishListener(getClass().getName(), new AllDownloadFinishListener() {
            @Override
            public void isAllDownloadFinish(boolean isAllDownloadFinish) {
                refreshDownloadCount();
            }
        });

        tv_downloading_count = (TextView) findViewById(R.id.tv_downloading_count);
        mi_download_tab= (MagicIndicator) findViewById(R.id.mi_download_tab);
        vp_download= (NoScrollViewPager) findViewById(R.id.vp_download);
        //设置viewpaper
        fragments=new ArrayList<>();
        fragments.add(new DownloadFinishFragment());
        fragments.add(new DownloadingFragment());
        CommonFragmentPagerAdapter2 commonFragmentPagerAdapter2=new CommonFragmentPagerAdapter2(getSupportFragmentManager());
        commonFragmentPagerAdapter2.setData(fragments);
        vp_download.setAdapter(commonFragmentPagerAdapter2);
        // Titles line up with fragments by index: "已下载" for finished and "下载中" for in progress.
        ViewUtils.initTabs(new String[]{"已下载","下载中"},vp_download,mi_download_tab,fragments);

        RelativeLayout back= (RelativeLayout) findViewById(R.id.rl_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        btn_delete_download = (ImageView) findViewById(R.id.btn_delete_download);
        btn_delete_download.setOnClickListener(this);
    }

    /**
     * Does nothing when no user id is cached, leaving the badge as it was. With three unfinished
     * downloads the badge shows "3"; with none, or a null list, it is hidden with GONE.
     */
    private void refreshDownloadCount() {
        String userId = CacheUtils.getString(MyApplication.getContext(),
                "User_Id", "");
        if (!TextUtils.isEmpty(userId)) {
            List<SQLDownLoadInfo> allNotFinishedDownloadInfo = managerNew
                    .getAllNotFinishedDownloadInfo(userId);
            if (allNotFinishedDownloadInfo != null
                    && allNotFinishedDownloadInfo.size() > 0) {
                tv_downloading_count.setVisibility(View.VISIBLE);
                tv_downloading_count.setText(String
                        .valueOf(allNotFinishedDownloadInfo.size()));
            } else {
                tv_downloading_count.setVisibility(View.GONE);
            }
        }

    }


    /**
     * When the "type" extra was passed, MainActivity is started before this activity finishes;
     * otherwise it just finishes.
     */
    private void goBack() {
        if (getIntent().getStringExtra("type")!=null) {
            startActivity(new Intent(MyLessonActivity.this, MainActivity.class));
            finish();
        }else{
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, then goBack, which adds the MainActivity launch
        // when "type" was passed.
        super.onBackPressed();
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_download://删除
                deleteDownloadData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 下载进度监听器 */
        if(managerNew != null){
            // Keys match the getClass().getName() keys used when registering, so only this
            // screen's listeners are removed.
            managerNew.removeDownloadsListener4All(getClass().getName());
            managerNew.removeAllDownloadFinishListener(getClass().getName());
        }
    }

    private void deleteDownloadData(){
        // The size check of two guards the fixed-index casts in both delete methods. Tab 0 deletes
        // finished downloads, and any other tab deletes in-progress ones.
        if(vp_download != null && fragments != null && fragments.size() == 2){
            if(vp_download.getCurrentItem() == 0){
                deleteDownloadFinishData();
            }else {
                deleteDownloadingData();
            }
        }
    }

    private void deleteDownloadingData(){
        DownloadingFragment tempFragment = ((DownloadingFragment)fragments.get(1));
        if(tempFragment != null){
            tempFragment.deleteAll();
        }
    }

    private void deleteDownloadFinishData(){
        DownloadFinishFragment tempFragment = ((DownloadFinishFragment)fragments.get(0));
        if(tempFragment != null){
            tempFragment.deleteAll();
        }
        // The badge is refreshed after finished downloads are deleted. The in-progress branch
        // relies on the manager's cancel callback instead.
        refreshDownloadCount();
    }

}
