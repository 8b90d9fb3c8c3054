/*
 * Sends a login POST through the app's HttpHelper builder to a port where nothing listens and
 * records which callback answered. post builds the request with the MAIN_THREAD thread type and
 * blocks in TestSupport.waitFor until a callback has written to outcome. answered first checks
 * that it runs on the main looper's thread, then records the result, and the test expects exactly
 * the onNetError text.
 */
package gwy.lorratix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.bean.User;

/** The request path HttpHelper -> RequestTask -> HttpUtils: a server that cannot be reached ends in onNetError, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    /**
     * Written by the callback; post stops waiting once it is non-empty, and the test compares its
     * whole content, so a second callback would also show up.
     */
    private final StringBuilder outcome = new StringBuilder();

    private void post(String url, String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", Account.md5(password));
        HttpHelper.newTaskBuilder(RuntimeEnvironment.getApplication()).url(url).params(params).clazz(User.class)
                .method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD)
                .callback(new RequestCallBack<User>() {
                    @Override
                    public void onSuccess(User data) {
                        answered("success");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        answered("fail " + code + " " + msg);
                    }

                    @Override
                    public void onNetError() {
                        answered("net error");
                    }
                }).build().execute();
        TestSupport.waitFor(() -> outcome.length() > 0);
    }

    private void answered(String what) {
        // Checks that ThreadType.MAIN_THREAD was kept: the callback must run on the main looper's
        // thread, not on the worker that made the request.
        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
        outcome.append(what);
    }

    @Test
    public void anUnreachableServerGoesToOnNetError() throws Exception {
        // Port 9 on the loopback address normally has nothing listening, so the connection is
        // refused and no HTTP answer arrives.
        post("http://127.0.0.1:9/user/login", "13800000001", "123456");
        assertEquals("net error", outcome.toString());
    }
}
