/*
 * Turns the custom JSON payload of a clicked push notification into a screen jump. parseContent
 * reads the payload as a flat string map, checks a cached switch, and then picks a target by the
 * type field. It passes ids or a URL to a private helper. Each helper except the simulate-list one
 * drops the jump when its required value is empty or invalid, and otherwise calls ActivityManager.
 */
package gwy.lorratix.app.push.receiver;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;

import java.util.Map;

public class PushContentParser {
    /**
     * Keys read from the payload map. A missing key yields null, which TextUtils.isEmpty treats
     * like an empty string in every check below.
     */
    private static final String TYPE = "type";
    private static final String OBJECT_ID = "objectId";
    private static final String SUB_OBJECT_ID = "subObjectId";
    private static final String URL = "url";

    /**
     * 解析推送内容，根据type跳转到对应页面
     */
    protected static void parseContent(String jsonPayload) {
        Gson gson = new Gson();
        Map<String, String> map;
        try {
            // Parses into a map of string to string. Malformed JSON throws and lands in the empty
            // catch, so a bad payload causes no jump and no log.
            map = gson.fromJson(jsonPayload, new TypeToken<Map<String, String>>() {
            }.getType());
            // A JSON null payload gives a null map and {} gives an empty one; both are ignored.
            if (map != null && map.size() > 0) {
                String type = map.get(TYPE);
                String objectId = map.get(OBJECT_ID);
                String subObjectId = map.get(SUB_OBJECT_ID);
                String url = map.get(URL);
                // Routing happens only when the cached Test_Click_State flag is true. It defaults
                // to true when never stored, so a fresh install routes clicks.
                if (CacheUtils.getBoolean(MyApplication.getContext(), "Test_Click_State", true)) {
                    // Type codes are compared as strings. An absent or "0" type does nothing, and
                    // any code outside "1" to "7" also falls through with no jump.
                    if (!TextUtils.isEmpty(type) && !"0".equals(type)) {
                        if ("1".equals(type)) {
                            goLessonActivity(objectId, subObjectId);
                        } else if ("2".equals(type)) {
                            goAnswerInfoAcitvity(objectId);

                        } else if ("3".equals(type)) {
                            // Type 3 passes objectId along with the URL as the data id, while type
                            // 4 opens the same kind of URL with an empty data id.
                            goWebActivity(url, objectId);
                        } else if ("4".equals(type)) {
                            goWebActivity(url, "");
                        } else if ("5".equals(type)) {
                            goTrueTestActivity(objectId);
                        } else if ("6".equals(type)) {
                            goSimulate();
                        } else if ("7".equals(type)) {
                            // Type 7 opens a single topic when objectId is given; otherwise it
                            // falls back to the general list screen with the fixed title and code
                            // below.
                            if(!TextUtils.isEmpty(objectId)){
                                IntentUtils.commonToTheme(objectId);
                            }else{
                                IntentUtils.commonToListIntent("全部话题", 10013);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 跳转到全真模考页
     *
     * @param testId
     */
    private static void goTrueTestActivity(String testId) {
        // Unlike the other helpers, this one calls a static method on ActivityManager instead of
        // going through getManager().
        if (!TextUtils.isEmpty(testId)) {
            ActivityManager.goTrueTestActivity(testId);
        }
    }

    /**
     * 跳转到Web页
     *
     * @param url
     */
    private static void goWebActivity(String url, String dataId) {
        // Only absolute http or https URLs open; a bare host name or a relative path is skipped
        // silently.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            ActivityManager.getManager().goWebActivity(url, dataId);
        }
    }

    /**
     * 跳转到答案解析页
     */
    private static void goAnswerInfoAcitvity(String testIds) {
        if (!TextUtils.isEmpty(testIds)) {
            ActivityManager.getManager().goAnswerInfoActivity(testIds);
        }
    }

    /**
     * 跳转到课程页
     *
     * @param lessonId
     */
    private static void goLessonActivity(String lessonId, String nativeCate) {
        // The second argument is the payload's subObjectId and may be null or empty; only lessonId
        // is required.
        if (!TextUtils.isEmpty(lessonId)) {
            ActivityManager.getManager().goLessonActivity(lessonId, nativeCate);
        }
    }

    /**
     * 跳转到模考列表
     */
    private static void goSimulate() {
        // Needs no id, so type 6 always navigates once routing is enabled.
        ActivityManager.getManager().goSimulateListActivity();
    }
}
