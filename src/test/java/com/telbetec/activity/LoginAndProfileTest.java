/*
 * Drives the guide, login, settings, profile and favourites screens under Robolectric. Each test
 * builds its activities directly and acts through clicks and typed text. State passes between
 * screens in two ways: through the "data" shared preferences, which loggedIn fills so a test
 * starts as the seed user, and through the server, whose answers the tests wait for before reading
 * the screen. Navigation is usually checked by peeking at the intent an activity started rather
 * than launching it; only the sex picker's result is handed back to the screen that asked for it.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.dialogs.privaceDialog;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import static com.telbetec.Screens.confirm;
import static com.telbetec.Screens.details;
import static com.telbetec.Screens.pickImage;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.type;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide, login, logout, privacy consent, profile, update check and the favourites list, through the app's screens,
 * against the shop server replacement (TestMyApplication) with its seed user 13800138000 / 123456 (id 1).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndProfileTest {
    /**
     * Application context, fetched before each test; the tests read and write its "data"
     * preferences directly.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the consent flag and the saved credentials in one commit, so any screen built
     * afterwards sees a logged-in user and skips the privacy dialog; commit finishes the write
     * before the next line builds an activity.
     */
    private void loggedIn() {
        app.getSharedPreferences("data", 0).edit().putBoolean("privacy", true).putString("user_id", "1")
                .putString("username", "13800138000").putString("password", "123456").commit();
    }

    /**
     * Peeks, so the intent stays queued and a second call sees the same one; null means nothing
     * was started, which lets tests assert that a screen did not navigate.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void guideEndsAtLogin() {
        // setup() carries the activity through create, start and resume, so the pager and its
        // button are laid out before they are checked.
        WelcomActivity welcom = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        View btn = welcom.findViewById(R.id.welcom_btn);
        assertEquals(View.GONE, btn.getVisibility());
        ((ViewPager) welcom.findViewById(R.id.welcom_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        assertEquals(LoginActivity.class.getName(), started(welcom));
        // Leaving the guide must also clear the first-run flag that SpUtlis reads.
        assertFalse(SpUtlis.isFrist(app));
    }

    @Test
    public void loginOpensMainTabs() throws Exception {
        // Only consent is stored, with no saved user, so the screen stays on the form instead of
        // logging in by itself.
        app.getSharedPreferences("data", 0).edit().putBoolean("privacy", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "13800138000");
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password must leave the screen where it is: after the error toast no activity
        // has been started.
        waitForToast("用户名或密码错误");
        assertNull(started(login));
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // The login answer comes back asynchronously, so the test waits for an intent to appear
        // before reading its target.
        waitFor(() -> started(login) != null);
        assertEquals(MainTabNewActivity.class.getName(), started(login));
        // A successful login stores user id "1" and the password that was typed into the
        // preferences.
        assertEquals("1", SpUtlis.hasLogin(login));
        assertEquals("123456", app.getSharedPreferences("data", 0).getString("password", null));
    }

    @Test
    public void savedLoginGoesThroughUnlessLoggedOut() throws Exception {
        loggedIn();
        // With the "logout" extra the screen only prefills the saved username and does not log in
        // on its own.
        LoginActivity forced = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("logout", "logout")).setup().get();
        assertEquals("13800138000", text(forced, R.id.login_username));
        assertNull(started(forced));
        // Without the extra the same saved credentials are used at once, and the screen moves on
        // to the main tabs.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> started(again) != null);
        assertEquals(MainTabNewActivity.class.getName(), started(again));
    }

    @Test
    public void logoutFromSettings() {
        loggedIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_btn_exit).performClick();
        // Accepts the exit dialog; afterwards the saved user id is gone, login is started and the
        // settings screen finishes.
        confirm();
        assertNull(SpUtlis.hasLogin(setting));
        assertEquals(LoginActivity.class.getName(), started(setting));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void privacyConsentAtLogin() throws Exception {
        // Nothing is stored yet, so the consent dialog shows as the screen opens.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof privaceDialog);
        TextView privacy = consent.findViewById(R.id.tv_privacy);
        ((Spanned) privacy.getText()).getSpans(35, 41, ClickableSpan.class)[0].onClick(privacy);
        waitFor(() -> "用户服务协议".equals(text(ShadowDialog.getLatestDialog(), R.id.my_dialog_title)));
        // Declining only shows a toast and leaves the dialog up; accepting dismisses it and stores
        // consent, so the next login screen shows no consent dialog.
        consent.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals("需要获得您的同意后才可继续使用示例APP提供的服务！", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_dialog_confirm).performClick();
        assertFalse(consent.isShowing());
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof privaceDialog);
    }

    @Test
    public void editNameSexAndAvatar() throws Exception {
        loggedIn();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // Profile fields arrive from the server, so the test waits for the username before reading
        // the name.
        waitFor(() -> "13800138000".equals(text(info, R.id.info_username)));
        assertEquals("张三", text(info, R.id.info_name));

        info.findViewById(R.id.info_sex_layout).performClick();
        // getNextStartedActivity removes the intent from the queue; the same intent is then passed
        // to receiveResult so the profile screen treats the reply as the answer to its own
        // request.
        Intent toSex = shadowOf(info).getNextStartedActivity();
        SexActivity sex = Robolectric.buildActivity(SexActivity.class, toSex).setup().get();
        sex.findViewById(R.id.sex_man_layout).performClick();
        // Hands the picker's result code and data back to the profile screen, as returning from it
        // would.
        shadowOf(info).receiveResult(toSex, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("男", text(info, R.id.info_sex));
        type(info, R.id.info_name, "王五");
        info.findViewById(R.id.info_save).performClick();
        waitForToast("保存成功");

        // An 8×8 PNG is written into the shared pictures folder so the image picker has something
        // to choose; mkdirs covers a folder that does not exist yet.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting media read access first lets the avatar pick go ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        info.findViewById(R.id.info_head_img).performClick();
        pickImage(info);
        waitForToast("头像修改成功");

        // A fresh profile screen reloads from the server, which shows that the name and sex were
        // saved there and not only on screen.
        PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        waitFor(() -> "王五".equals(text(again, R.id.info_name)));
        assertEquals("男", text(again, R.id.info_sex));
    }

    @Test
    public void updateCheck() throws Exception {
        loggedIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version label is filled without any request, so it can be read right after setup.
        assertEquals("当前版本1.0", text(setting, R.id.version));
        setting.findViewById(R.id.sett_update).performClick();
        waitForToast("当前已是最新版本");
    }

    @Test
    public void favouritesList() throws Exception {
        loggedIn();
        // Opens the detail screen for product id "1"; the favourites row is later matched against
        // this screen's title.
        DetailsActivity details = details("1");
        details.findViewById(R.id.detail_collect).performClick();
        waitForToast("收藏成功");

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final ListView list = collect.findViewById(R.id.coll_list);
        // Favourites load asynchronously; a count of 1 is the product just collected.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // populateItems builds the row views, so getChildAt(0) returns a real row.
        shadowOf(list).populateItems();
        assertEquals(text(details, R.id.detial_title), text(list.getChildAt(0), R.id.coll_item_title));
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        // A row click passes the product id under the "STORE_DETIAL" extra.
        assertEquals("1", open.getStringExtra("STORE_DETIAL"));

        // Deleting asks for confirmation first; after the reload the list is empty and the
        // empty-state text shows.
        list.getChildAt(0).findViewById(R.id.coll_item_dele).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.coll_null_tv).getVisibility());
    }
}
