/*
 * Loads images from a URL string into Fresco SimpleDraweeViews, either with rounded corners or as
 * a circle, using shared placeholder and failure images. An empty or null URL skips the request
 * and shows a local default image instead.
 */
package gwy.lorratix.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.example.utils.ScreenUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

public class ImageUtils {
    /**
     * The corner radius is given in dp and is converted to pixels with ScreenUtils.dp2px before
     * the rounding params are built. On an empty URL the hierarchy is left as it was, so no
     * rounding or placeholder settings are applied for the default image.
     */
    public static void commonImgLoadWithCorner(String url,SimpleDraweeView sdvIcon, int corner){
        if(!TextUtils.isEmpty(url)){
            GenericDraweeHierarchy hierarchy = sdvIcon.getHierarchy();
            hierarchy.setPlaceholderImage(R.mipmap.default_load_big);
            hierarchy.setFailureImage(R.mipmap.default_load_big);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(ScreenUtils.dp2px(MyApplication.getContext(), corner));
            hierarchy.setRoundingParams(roundingParams);
            Uri uri = Uri.parse(url);
            sdvIcon.setImageURI(uri);
        }else {
            sdvIcon.setImageResource(R.mipmap.default_load_big);
        }

    }

    /**
     * Works like the form above, but also sets how the loaded image is scaled into the view.
     */
    public static void commonImgLoadWithCorner(String url, SimpleDraweeView sdvIcon, int corner, ScalingUtils.ScaleType type){
        if(!TextUtils.isEmpty(url)){
            GenericDraweeHierarchy hierarchy = sdvIcon.getHierarchy();
            hierarchy.setActualImageScaleType(type);
            hierarchy.setPlaceholderImage(R.mipmap.default_load_big);
            hierarchy.setFailureImage(R.mipmap.default_load_big);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(ScreenUtils.dp2px(MyApplication.getContext(), corner));
            hierarchy.setRoundingParams(roundingParams);
            Uri uri = Uri.parse(url);
            sdvIcon.setImageURI(uri);
        }else {
            sdvIcon.setImageResource(R.mipmap.default_load_big);
        }

    }

    public static void commonImgLoadWithCircle(String url,SimpleDraweeView sdvIcon){
        // Unlike the corner forms, this sets up the hierarchy before the URL check, so circle
        // rounding and the placeholder are set even when the URL is empty. A failed load shows the
        // head image rather than the loading image.
        GenericDraweeHierarchy hierarchy = sdvIcon.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.default_load_big);
        hierarchy.setFailureImage(R.mipmap.default_head);
        RoundingParams roundingParams = RoundingParams.asCircle();
        hierarchy.setRoundingParams(roundingParams);
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            sdvIcon.setImageURI(uri);
        }else {
            sdvIcon.setImageResource(R.mipmap.default_head);
        }

    }
}
