package gwy.lorratix.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.manager.PickImageManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.mine.bus.UserInfoChangeBus;

import java.util.Map;

/**
 * 个人信息：修改头像（拍照或相册，裁剪后上传）和昵称，保存后更新缓存并通知我的页面
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_userInfo_head;
    private EditText et_userInfo_nickName;
    private String headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ViewUtils.titleInit(this, "个人信息");

        iv_userInfo_head = (ImageView) findViewById(R.id.iv_userInfo_head);
        et_userInfo_nickName = (EditText) findViewById(R.id.et_userInfo_nickName);
        findViewById(R.id.rl_userInfo_head).setOnClickListener(this);
        findViewById(R.id.tv_userInfo_save).setOnClickListener(this);

        headImg = CacheUtils.getString(this, "Head_Img", "");
        ImgUtils.commonHeadGlideLoad(this, headImg, iv_userInfo_head);
        et_userInfo_nickName.setText(CacheUtils.getString(this, "Nick_Name", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_userInfo_head:
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"拍照", "选择本地图片"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    PickImageManager.getInstance().takePhoto(UserInfoActivity.this, null);
                                } else {
                                    PickImageManager.getInstance().pickImageFromAlbum(UserInfoActivity.this, null);
                                }
                            }
                        }).create().show();
                break;
            case R.id.tv_userInfo_save:
                if (CheckUtils.checkNull(getApplicationContext(), et_userInfo_nickName, "昵称")) {
                    saveUserInfo();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 相册和拍照的结果先去裁剪（正方形 300x300），裁剪的结果返回保存的路径
        String path = PickImageManager.getInstance().handleResultWithCrop(this, requestCode, data, 1, 1, 300, 300, 80, null);
        if (!TextUtils.isEmpty(path)) {
            NetUtils.upLoadImg(path, new NetUtils.OnGetCommonDataSucListener() {
                @Override
                public void onSuccess(CommonList commonList) {
                    headImg = commonList.result.filePath;
                    if (!isFinishing()) {
                        ImgUtils.commonHeadGlideLoad(UserInfoActivity.this, headImg, iv_userInfo_head);
                    }
                    saveUserInfo();
                }
            });
        }
    }

    /**
     * 提交昵称和头像地址
     */
    private void saveUserInfo() {
        final String nickName = et_userInfo_nickName.getText().toString().trim();
        Map<String, String> paramsMap = NetUtils.getCommonParamsMap();
        paramsMap.put("nickname", nickName);
        paramsMap.put("image_url", headImg);
        NetUtils.getBaseData(paramsMap, "http://api.platform.example/user/info/set", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                CacheUtils.putString(getApplicationContext(), "Nick_Name", nickName);
                CacheUtils.putString(getApplicationContext(), "Head_Img", headImg);
                UserInfoChangeBus bus = new UserInfoChangeBus();
                bus.setUserInfoChange(true);
                CommentBus.getInstance().post(bus);
                CustomToast.showToast(getApplicationContext(), baseResponseData.getMsg());
            }
        });
    }
}
