/*
 * Drives the account screens reached from LoginActivity against a ShopServer: SignActivity,
 * FindActivity with FindEndActivity, and the agreement dialog. The tests read the captchas and SMS
 * codes that server made, so they can type them as a user would. Each step clicks a view, then
 * waits through Screens.waitFor or waitForToast while the main looper runs, until the toast or
 * screen the app shows in answer appears. The order of clicks and waits therefore matters.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.Screens;
import com.telbetec.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import static com.telbetec.Screens.login;
import static com.telbetec.Screens.next;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.type;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, reset a forgotten password, read the agreement: from the login screen, against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test calls ShopServer.start()
     * once. Its lastCaptcha and lastSmsCode give back what it sent the app.
     */
    private final ShopServer server = ShopServer.start();

    /**
     * Builds a fresh LoginActivity and clicks button on it, returning the screen the click
     * started; Screens.open asserts that screen is of type.
     */
    private static <T extends Activity> T open(int button, Class<T> type) {
        return Screens.open(Robolectric.buildActivity(LoginActivity.class).setup().get(), button, type);
    }

    /** Types the phone and the captcha the server made for session, and asks for the SMS code. */
    private void askSmsCode(final SignActivity sign, String phone) throws Exception {
        type(sign, R.id.sign_username, phone);
        // The captcha exists on the server only after the screen fetched it, so the wait comes
        // before reading it. SignActivity's captcha is looked up under "0" here and FindActivity's
        // under "" below.
        waitFor(() -> server.lastCaptcha("0") != null);
        type(sign, R.id.edit_img_verify, server.lastCaptcha("0"));
        sign.findViewById(R.id.sign_verify).performClick();
    }

    /**
     * Fills the SMS code and both password fields, then taps register; the outcome shows only as a
     * toast, so each call is followed by waitForToast.
     */
    private static void register(SignActivity sign, String code, String password, String again) {
        type(sign, R.id.sign_mobile_code, code);
        type(sign, R.id.sign_password, password);
        type(sign, R.id.sign_password_agin, again);
        sign.findViewById(R.id.sign_btn).performClick();
    }

    @Test
    public void registerAndLogIn() throws Exception {
        SignActivity sign = open(R.id.login_sign, SignActivity.class);
        askSmsCode(sign, "13700137000");
        waitForToast("验证码已发送");
        ((CheckBox) sign.findViewById(R.id.sign_cb)).setChecked(true);
        // The SMS code is read back only after the 验证码已发送 toast, so it is the code just sent to
        // this phone.
        register(sign, server.lastSmsCode("13700137000"), "abc123", "abc123");
        waitForToast("注册成功");
        // A successful register returns to LoginActivity; next asserts that and starts it, while
        // login below builds its own LoginActivity.
        next(sign, LoginActivity.class);
        assertFalse(login("13700137000", "abc123").getCuid().isEmpty());   // on the shop and on the platform
    }

    @Test
    public void registerChecks() throws Exception {
        SignActivity sign = open(R.id.login_sign, SignActivity.class);
        type(sign, R.id.sign_username, "13700137000");
        waitFor(() -> server.lastCaptcha("0") != null);
        String captcha = server.lastCaptcha("0");
        // Putting x in front makes the typed captcha wrong whatever the real one is.
        type(sign, R.id.edit_img_verify, "x" + captcha);
        sign.findViewById(R.id.sign_verify).performClick();
        waitForToast("图形验证码错误");
        waitFor(() -> server.lastCaptcha("0") != null);   // a wrong captcha brings a new one

        // The server answers that 13800138000 is registered; the other tests log in with that
        // phone.
        askSmsCode(sign, "13800138000");
        waitForToast("该手机号已注册");

        askSmsCode(sign, "13700137000");
        waitForToast("验证码已发送");
        // The agreement box is still unchecked here, so 请同意用户协议 comes before any password check.
        register(sign, server.lastSmsCode("13700137000"), "abc123", "abc123");
        waitForToast("请同意用户协议");
        ((CheckBox) sign.findViewById(R.id.sign_cb)).setChecked(true);
        // Five characters is under the six to sixteen the toast asks for.
        register(sign, server.lastSmsCode("13700137000"), "abc12", "abc12");
        waitForToast("请输入6-16位字母或数字！");
        register(sign, server.lastSmsCode("13700137000"), "abc123", "abc124");
        waitForToast("两次密码不一致！");
        // Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        register(sign, "000000".equals(server.lastSmsCode("13700137000")) ? "111111" : "000000", "abc123", "abc123");
        waitForToast("短信验证码错误");
        // None of the failed tries may leave SignActivity.
        assertEquals(null, shadowOf(sign).peekNextStartedActivity());
    }

    @Test
    public void resetPassword() throws Exception {
        FindActivity find = open(R.id.login_find, FindActivity.class);
        waitFor(() -> server.lastCaptcha("") != null);   // the captcha shown as the page opens, before the phone
        type(find, R.id.find_username, "13800138000");
        type(find, R.id.edit_img_verify, server.lastCaptcha(""));
        find.findViewById(R.id.find_verify).performClick();
        waitForToast("验证码已发送");
        String code = server.lastSmsCode("13800138000");
        // The same trick as in registerChecks gives a code that cannot match the one sent.
        type(find, R.id.find_mobile_code, "000000".equals(code) ? "111111" : "000000");
        find.findViewById(R.id.find_next_tv).performClick();
        waitForToast("短信验证码错误");
        type(find, R.id.find_mobile_code, code);
        find.findViewById(R.id.find_next_tv).performClick();
        // Only the matching code moves on to FindEndActivity.
        waitForToast("验证码正确");

        FindEndActivity end = next(find, FindEndActivity.class);
        type(end, R.id.findend_password, "new123");
        type(end, R.id.findend_password_agin, "new123");
        end.findViewById(R.id.findend_ok).performClick();
        waitForToast("密码修改成功");
        // Saving the new password returns to LoginActivity.
        next(end, LoginActivity.class);
        login("13800138000", "new123");   // the new password opens the main tabs
    }

    /** The captcha picture comes from the server and shows its digits (dark blue on light grey), drawn as Start draws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captchaShows() throws Exception {
        FindActivity find = open(R.id.login_find, FindActivity.class);
        type(find, R.id.find_username, "13800138000");
        final SimpleDraweeView captcha = find.findViewById(R.id.img_img_verify);
        // The click asks the server for a captcha; hasImage turns true once the fetched image is
        // set on the view's hierarchy.
        captcha.performClick();
        waitFor(() -> captcha.getHierarchy().hasImage());
        // Screens.picture draws again after the 500 ms fade-in, so the pixels counted are those of
        // the finished image.
        Bitmap shown = Screens.picture(captcha);
        int digits = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                // Only exact matches of the digits' colour count, and the test needs just one such
                // pixel.
                if (shown.getPixel(x, y) == 0xff1a3a8a) digits++;
            }
        }
        assertTrue(digits > 0);
    }

    @Test
    public void readAgreement() throws Exception {
        SignActivity sign = open(R.id.login_sign, SignActivity.class);
        sign.findViewById(R.id.sign_protocol).performClick();
        // The click shows the dialog at once, so getLatestDialog is that dialog, but its title
        // arrives later, hence the wait.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !text(dialog, R.id.my_dialog_title).isEmpty());
        assertEquals("用户服务协议", text(dialog, R.id.my_dialog_title));
        assertEquals("注册即表示您同意本协议。请妥善保管账号与密码，因个人保管不当造成的损失由用户自行承担。",
                text(dialog, R.id.my_dialog_message));
        // The close button dismisses the dialog, which isShowing then reports.
        dialog.findViewById(R.id.my_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
