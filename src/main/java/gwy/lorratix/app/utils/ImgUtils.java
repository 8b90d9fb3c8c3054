package gwy.lorratix.app.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.UserInfo;

public class ImgUtils {
    /*
       普通的头像加载
    */
    public static void commonHeadGlideLoad(String ImgUrl, ImageView imageView) {
        // Null or empty URLs show the default head image, still cropped to a circle.
        if (!TextUtils.isEmpty(ImgUrl)) {
            Glide.with(MyApplication.getContext())
                    .load(ImgUrl)
                    .placeholder(R.mipmap.default_load_small).error(R.mipmap.default_head)
                    .transform(new CircleTransform(MyApplication.getContext())).into(imageView);
        } else {
            Glide.with(MyApplication.getContext()).load(R.mipmap.default_head)
                    .transform(new CircleTransform(MyApplication.getContext())).into(imageView);
        }
    }

    /*
       普通的图片加载
    */
    public static void commonGlideLoad(String ImgUrl, ImageView imageView, int radio, int imgId) {
        // 0 means no error image was given; the big loading image is used instead.
        if (imgId == 0) {
            imgId = R.mipmap.default_load_big;
        }
        if (!TextUtils.isEmpty(ImgUrl)) {
            Glide.with(MyApplication.getContext())
                    .load(ImgUrl)
                    .placeholder(R.mipmap.default_load_big).error(imgId)
                    .transform(new RadiusTransform(MyApplication.getContext(), radio))
                    .into(imageView);
        } else {
            // An empty URL falls back to the round default head, not the radius-cornered style
            // used for loaded images.
            Glide.with(MyApplication.getContext()).load(R.mipmap.default_head)
                    .transform(new CircleTransform(MyApplication.getContext())).into(imageView);
        }
    }

    /*
      普通的图片加载
   */
    public static void commonSmallGlideLoad(String ImgUrl, ImageView imageView, int radio,
                                            int imgId) {
        // With an empty URL nothing is loaded and the view keeps its current image.
        if (!TextUtils.isEmpty(ImgUrl)) {
            if (imgId == 0) {
                imgId = R.mipmap.default_load_small;
            }
            Glide.with(MyApplication.getContext())
                    .load(ImgUrl)
                    .placeholder(R.mipmap.default_load_small).error(imgId)
                    .transform(new RadiusTransform(MyApplication.getContext(), radio))
                    .into(imageView);
        }
    }

    /*
        vip 为 1 时显示 VIP 头像样式
     */
    public static void setVipHeadView(UserInfo userInfo, View circle, ImageView vipImgView,
                                      TextView userName) {

        if (userInfo != null) {

            int vip = userInfo.vip;

            // Only vip == 1 gets the VIP style; any other value is treated as a normal user.
            if (vip == 1) {
                circle.setVisibility(View.VISIBLE);
                userName.setTextColor(Color.parseColor("#FF5F2E"));
                TextPaint tp = userName.getPaint();
                // Fake bold is set only here and never reset in the other branch, so a recycled
                // view may keep bold text.
                tp.setFakeBoldText(true);
                if (vipImgView != null) {
                    vipImgView.setVisibility(View.VISIBLE);
                }
            } else {
                circle.setVisibility(View.GONE);
                userName.setTextColor(Color.parseColor("#666666"));
                if (vipImgView != null) {
                    vipImgView.setVisibility(View.GONE);
                }
            }

        } else {
            // With no user, only the circle is hidden; name colour and VIP icon stay as they were.
            circle.setVisibility(View.GONE);
        }
    }
}
