/*
 * Creates a fresh user and opens the user info screen from the Mine tab. It sets an avatar by
 * answering the album pick and the crop screen by hand, then saves a nickname. The result is
 * checked in three places: the local cache, the server's user record, and the Mine tab's label.
 */
package gwy.lorratix.app.account;

import static gwy.lorratix.app.account.Account.cache;
import static gwy.lorratix.app.account.Account.click;
import static gwy.lorratix.app.account.Account.root;
import static gwy.lorratix.app.account.Account.text;
import static gwy.lorratix.app.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.cropimage.CropImageActivity;
import gwy.lorratix.mine.activity.UserInfoActivity;

/** Edit the nickname and the avatar (picked, cropped, uploaded) from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void nicknameAndCroppedAvatarAreSavedAndShownOnTheMineTab() throws Exception {
        final Account.User u = Account.newUser("pass666");
        Account.loggedIn(u);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine tab's header may not exist right after the tab is selected, so the test waits
        // for it before clicking.
        main.selectTab(4);
        TestSupport.waitFor(() -> main.findViewById(R.id.rl_user_header) != null);
        main.findViewById(R.id.rl_user_header).performClick();
        UserInfoActivity info = Account.follow(UserInfoActivity.class);

        // avatar: pick from the album, crop, upload
        click(root(info), R.id.rl_userInfo_head);
        // Item 1, the dialog's second entry, is the one that starts an ACTION_PICK, as the next
        // assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A real 600 by 400 PNG is written so the crop screen has an image to decode; the pick
        // result then hands back its file URI.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // Robolectric does not run the crop request, so the test builds CropImageActivity from
        // that intent, waits for its highlight, saves, and feeds the result back to the user info
        // screen.
        final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        TestSupport.waitFor(() -> cropper.mHighlightView != null);
        cropper.onClickSave(null);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The upload counts as done once the cached head image URL points into the server's
        // /files/img/ path.
        TestSupport.waitFor(() -> cache("Head_Img").contains("/files/img/"));

        // nickname
        type(root(info), R.id.et_userInfo_nickName, "上岸小能手");
        click(root(info), R.id.tv_userInfo_save);
        TestSupport.waitFor(() -> "上岸小能手".equals(cache("Nick_Name")));

        // The item_count result is the server's copy of the profile, so its nickname and image URL
        // must match what the app cached.
        JSONObject held = new JSONObject(TestSupport.server("/api/user_info/v5/item_count?user_id=" + u.userId))
                .getJSONObject("result");
        assertEquals("上岸小能手", held.getString("nickname"));
        assertEquals(cache("Head_Img"), held.getString("image_url"));
        // Fetching the cached URL's path from the test server must return content, which shows the
        // uploaded file was stored.
        assertTrue(TestSupport.server(new java.net.URL(cache("Head_Img")).getPath()).length() > 0);
        assertEquals("上岸小能手", text(root(main), R.id.tv_mine_userName));
    }
}
