/*
 * Loads images into views through Glide, and decodes, inspects and registers local image files.
 * The Glide helpers come in pairs: one uses the application context and one a caller's context,
 * with the same placeholders, error images and circle or radius transforms, so a change to one
 * belongs in its pair. getSmallBitmap first reads an image's bounds, picks a power-of-two sample
 * size, decodes, then optionally rotates by EXIF. decode, decodeBitmap, getImageType and
 * getExifDegree are its private steps, and judgeImageLegel reuses the bounds-only decode.
 */
package gwy.lorratix.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImgUtils {
    /*
       普通的头像加载
    */
    public static void commonHeadGlideLoad(String ImgUrl, ImageView imageView) {
        // A null or empty URL skips the network and shows the round default head directly. A
        // failed load also falls back to it.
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
        // imgId 0 means no custom error image, so the big default is used.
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
            // Without a URL this shows the round default head, not imgId and not the radius
            // transform.
            Glide.with(MyApplication.getContext()).load(R.mipmap.default_head)
                    .transform(new CircleTransform(MyApplication.getContext())).into(imageView);
        }
    }

    /*
      普通的图片加载
   */
    public static void commonSmallGlideLoad(String ImgUrl, ImageView imageView, int radio,
                                            int imgId) {
        // With an empty URL nothing is loaded, so the ImageView keeps its previous picture.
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

            // Only the value 1 counts as VIP; 0 or any other number gets the plain style.
            int vip = userInfo.vip;

            if (vip == 1) {
                circle.setVisibility(View.VISIBLE);
                userName.setTextColor(Color.parseColor("#FF5F2E"));
                TextPaint tp = userName.getPaint();
                // This overload's non-VIP branch leaves the bold flag as it is, while the int
                // overload clears it.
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
            // With no user only the frame is hidden; the name colour and the badge keep their
            // earlier state.
            circle.setVisibility(View.GONE);
        }
    }

    /** setVipHeadView by the vip flag alone: 1 shows the VIP frame and badge and the name in VIP style. */
    public static void setVipHeadView(int vip, View circle, ImageView vipImgView, TextView userName) {
        if (vip == 1) {
            circle.setVisibility(View.VISIBLE);
            userName.setTextColor(Color.parseColor("#FF5F2E"));
            userName.getPaint().setFakeBoldText(true);
            if (vipImgView != null) {
                vipImgView.setVisibility(View.VISIBLE);
            }
        } else {
            circle.setVisibility(View.GONE);
            userName.setTextColor(Color.parseColor("#666666"));
            userName.getPaint().setFakeBoldText(false);
            if (vipImgView != null) {
                vipImgView.setVisibility(View.GONE);
            }
        }
    }

    /** commonHeadGlideLoad with the loads tied to the given context (activity) instead of the application. */
    public static void commonHeadGlideLoad(Context context, String ImgUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(ImgUrl)) {
            // Passing an activity ties this request to that activity's lifecycle in Glide.
            Glide.with(context)
                    .load(ImgUrl)
                    .placeholder(R.mipmap.default_load_small).error(R.mipmap.default_head)
                    .transform(new CircleTransform(context)).into(imageView);
        } else {
            Glide.with(context).load(R.mipmap.default_head)
                    .transform(new CircleTransform(context)).into(imageView);
        }
    }

    /** commonGlideLoad with the loads tied to the given context (activity) instead of the application. */
    public static void commonGlideLoad(Context context, String ImgUrl, ImageView imageView, int radio, int imgId) {
        if (imgId == 0) {
            imgId = R.mipmap.default_load_big;
        }
        if (!TextUtils.isEmpty(ImgUrl)) {
            Glide.with(context)
                    .load(ImgUrl)
                    .placeholder(R.mipmap.default_load_big).error(imgId)
                    .transform(new RadiusTransform(context, radio))
                    .into(imageView);
        } else {
            Glide.with(context).load(R.mipmap.default_head)
                    .transform(new CircleTransform(context)).into(imageView);
        }
    }

    /** commonSmallGlideLoad with the loads tied to the given context (activity) instead of the application. */
    public static void commonSmallGlideLoad(Context context, String ImgUrl, ImageView imageView, int radio,
                                            int imgId) {
        if (!TextUtils.isEmpty(ImgUrl)) {
            if (imgId == 0) {
                imgId = R.mipmap.default_load_small;
            }
            Glide.with(context)
                    .load(ImgUrl)
                    .placeholder(R.mipmap.default_load_small).error(imgId)
                    .transform(new RadiusTransform(context, radio))
                    .into(imageView);
        }
    }

    /**
     * Decodes the image at uri scaled down (by a power of two) to about reqWidth x reqHeight.
     * The one entry of the map has the image type ("jpg", "png", ...) as key and the bitmap as value;
     * null when the uri is no readable image. With rotate, a file's EXIF orientation is applied.
     */
    public static Map<String, Bitmap> getSmallBitmap(Context context, Uri uri, int reqWidth, int reqHeight,
                                                     boolean rotate) {
        if (context == null || uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width, height and MIME type without allocating pixels, so even
        // huge images are measured cheaply.
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options)) {
            return null;
        }
        // Zero or negative bounds mean the stream was readable but was not an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        String type = getImageType(options.outMimeType, uri);
        int inSampleSize = 1;
        // The sample size doubles while the halved image would still be at least the requested
        // size. For 4000x3000 with 1000x750 requested, 2 gives 2000x1500 and 4 gives 1000x750,
        // while 8 would give 500x375, so 4 is used. The result is only smaller than requested when
        // the source already is.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        // A fresh Options object leaves inJustDecodeBounds off, so real pixels are decoded this
        // time.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = inSampleSize;
        Bitmap bitmap = decodeBitmap(context, uri, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        if (rotate) {
            int degree = getExifDegree(uri);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                // createBitmap with the matrix returns a new rotated bitmap; its width and height
                // swap for 90 and 270 degrees.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        Map<String, Bitmap> result = new HashMap<>();
        // A returned map holds exactly one entry, keyed by the type string.
        result.put(type, bitmap);
        return result;
    }

    /** True when uri points at something that decodes as an image. */
    public static boolean judgeImageLegel(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decoding fills outWidth and outHeight only for real images, so they decide
        // the result, not decode's return value.
        return decode(context, uri, options) && options.outWidth > 0 && options.outHeight > 0;
    }

    /** Tells the media scanner about a new photo so it shows in the gallery. */
    public static void galleryAddPic(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    /** Height divided by width of the bitmap, 0 when there is none. */
    public static float getAspectRatio(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0) {
            return 0;
        }
        // A 1080x1920 bitmap gives 1920/1080 ≈ 1.78; the float cast avoids integer division.
        return (float) bitmap.getHeight() / bitmap.getWidth();
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return false;
            }
            // With inJustDecodeBounds set, decodeStream returns null even on success. True here
            // therefore means only that the stream opened and was read; callers judge the result
            // from the filled options.
            BitmapFactory.decodeStream(is, null, options);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            CommonUtil.closeSilently(is);
        }
    }

    private static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            return is == null ? null : BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            CommonUtil.closeSilently(is);
        }
    }

    private static String getImageType(String mimeType, Uri uri) {
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            String type = mimeType.substring("image/".length()).toLowerCase();
            // The MIME subtype becomes the type, with jpeg shortened: image/jpeg gives jpg and
            // image/png gives png.
            return "jpeg".equals(type) ? "jpg" : type;
        }
        String path = uri.getPath();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // The dot must lie in the last path segment and must not be the final character, so
            // "/a.b/photo" and "/photo." give no extension. Only png, gif, webp and bmp are taken;
            // anything else falls back to jpg.
            if (dot >= 0 && dot < path.length() - 1 && path.indexOf('/', dot) < 0) {
                String ext = path.substring(dot + 1).toLowerCase();
                if (ext.equals("png") || ext.equals("gif") || ext.equals("webp") || ext.equals("bmp")) {
                    return ext;
                }
            }
        }
        return "jpg";
    }

    private static int getExifDegree(Uri uri) {
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(uri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations and a missing tag map to 0, so such images stay as
                // decoded.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
