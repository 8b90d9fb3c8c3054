package gwy.lorratix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.example.utils.AnimUtils;
import com.example.utils.ConvertUtils;
import com.example.utils.SQLUtils;
import com.example.utils.ScreenUtils;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.views.CustomToast;

import java.io.Closeable;

/**
 * The app's common helpers: inflating layouts, resources, toasts and sizes
 * (most hand on to the com.example utilities).
 */
public class CommonUtil {

    /** Inflates a layout with the application context, not attached to any parent. */
    public static View inflateView(int layoutId) {
        // With no parent, the layout's root layout_* attributes are dropped, and the view is
        // styled by the application context rather than an activity theme.
        return LayoutInflater.from(MyApplication.getContext()).inflate(layoutId, null, false);
    }

    /** Inflates a layout with the parent's layout params, not attached to it (list and recycler items). */
    public static View inflateView(ViewGroup parent, int layoutId) {
        // Passing the parent without attaching it keeps the root's layout params. The adapter then
        // adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * With no parent, root layout params are dropped as well. The given context supplies the
     * theme.
     */
    public static View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /**
     * These are application-level resources, so they do not follow an activity's configuration.
     */
    public static Resources getResources() {
        return MyApplication.getContext().getResources();
    }

    public static void showToast(Context context, String text) {
        CustomToast.showToast(context, text);
    }

    public static Animation createAnim(Context context, int animSource) {
        return AnimUtils.createAnim(context, animSource);
    }

    /** A deep copy of the bean made by a Gson round trip. */
    public static <T> T copyBean(Object source, Class<T> clazz) {
        // A null source gives null. The copy holds only what Gson serializes; transient and static
        // fields are lost.
        if (source == null) {
            return null;
        }
        return MyApplication.gson.fromJson(MyApplication.gson.toJson(source), clazz);
    }

    public static void closeSilently(Closeable closeable) {
        SQLUtils.closeSilently(closeable);
    }

    public static int floatToInt(float value) {
        return ConvertUtils.floatToInt(value);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
