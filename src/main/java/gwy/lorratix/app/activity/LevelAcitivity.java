/*
 * Shows the user's levels as pager pages. It first obtains a server timestamp through
 * InitApiManager, then in that callback sends a GET for the level list with the cached user id and
 * the timestamp. One LevelFragment is built per returned level, and the level whose grade equals
 * the "grade" extra gets a true flag. Request failures and network errors go to the NetUtils
 * handlers.
 */
package gwy.lorratix.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.Level;
import gwy.lorratix.app.fragments.LevelFragment;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 切换段位
 */
public class LevelAcitivity extends AppCompatActivity {
    private RelativeLayout rl_level_back;
    private ViewPager vp_level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.titleTrans(this);
        setContentView(R.layout.activity_level);
        rl_level_back= (RelativeLayout) findViewById(R.id.rl_level_back);
        rl_level_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vp_level= (ViewPager) findViewById(R.id.vp_level);
        getLevelList();
    }

    //获取段位列表
    private void getLevelList(){
        // The map is created once, handed to the timestamp request, and then filled with user id
        // and timestamp inside the callback before the level request reuses it.
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // Falls back to an empty user id when none is cached.
                commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id",""));
                commonParamsMap.put("_t_", time);
                // The callback is delivered on the main thread, which onSuccess needs because it
                // sets the pager's adapter. Data is always taken from the network.
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://api.platform.example/subject/user/levels")
                        .params(commonParamsMap)
                        .clazz(Level.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<Level>() {
                            @Override
                            public void onSuccess(Level level) {
                                // A null or empty level list leaves the pager without an adapter,
                                // so the screen shows no pages.
                                if(level.levels!=null&&level.levels.size()>0){
                                    ArrayList<BaseFragment> baseFragments=new ArrayList<>();
                                    for(int i=0;i<level.levels.size();i++){
                                        // The grade extra defaults to 0. If the extra is absent,
                                        // any level with grade 0 gets the true flag.
                                        if(level.levels.get(i).grade==getIntent().getIntExtra("grade",0)){
                                            baseFragments.add(new LevelFragment(level.levels.get(i),true));
                                        }else{
                                            baseFragments.add(new LevelFragment(level.levels.get(i),false));
                                        }
                                    }
                                    vp_level.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(),baseFragments));
                                    // Keeps up to four pages on each side of the current one alive
                                    // instead of recreating them while paging.
                                    vp_level.setOffscreenPageLimit(4);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                NetUtils.netFail(errorCode,LevelAcitivity.this,msg);
                            }

                            @Override
                            public void onNetError() {
                                NetUtils.netError(getApplicationContext(),null);
                            }
                        })
                        .build().execute();
            }
        },"http://api.platform.example/initial",commonParamsMap);
    }
}
