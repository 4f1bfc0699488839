package com.zenlalio.ttwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.zenlalio.coolcloud.CoolCloudHelper;
import com.zenlalio.standalone.ttwindow.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The CoolCloud account: register, set the password and log in; log out; sign in and the score rules. */
public class AccountTest extends UiTestBase {

    static final String PHONE = "13800138000";

    @Test
    public void registerSetPasswordAndLogIn() throws Exception {
        TTWindowTest activity = launchFirstPage();
        final SettingPopWnd popup = openSettings(activity);
        popup.findViewById(R.id.coolcloud_photo).performClick();
        final Activity login = startNext(LoginActivity.class);
        login.findViewById(R.id.cool_cloud_register).performClick();
        idle();
        ((EditText) login.findViewById(R.id.register_account_edit)).setText(PHONE);
        login.findViewById(R.id.get_identifying_code_btn).performClick();
        waitFor("code", () -> account.lastCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.identifying_code_edit)).setText(account.lastCode(PHONE));
        login.findViewById(R.id.register_btn).performClick();
        waitFor("set password page", () -> login.findViewById(R.id.cool_cloud_nice_name) != null);

        ((EditText) login.findViewById(R.id.cool_cloud_nice_name)).setText("tester");
        ((EditText) login.findViewById(R.id.cool_cloud_fst_pswd)).setText("secret1");
        ((EditText) login.findViewById(R.id.cool_cloud_snd_pswd)).setText("secret1");
        login.findViewById(R.id.cool_cloud_setpswd_ok).performClick();
        waitFor("login", login::isFinishing); // the login page logs in with the new password by itself
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TTListView.service.getCoolCloudState());
        final TextView name = (TextView) popup.findViewById(R.id.coolcloud_name);
        waitFor("name shown", () -> name.getText().toString().equals(PHONE));
    }

    @Test
    public void loginPageSurvivesRotation() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.recreate(); // the fragments come back from the saved state
        idle();
        assertTrue(login.get().findViewById(R.id.cool_cloud_account).isShown());
        login.pause().stop().destroy();
    }

    @Test
    public void loginShowsTheAccountPhoto() throws Exception {
        TTWindowTest activity = launchFirstPage();
        registerAndLogin(PHONE, "tester", "secret1");
        File icon = new File(app.getCacheDir(), "me.png"); // the account's photo, uploaded as from another phone
        try (InputStream in = new URL(contentUrl + "image/me_40x40.png").openStream()) {
            Files.write(icon.toPath(), in.readAllBytes());
        }
        final List<String> done = new ArrayList<String>();
        UserMgr.getUserMgr(app).uploadUserIcon(null, icon.getPath(), new UserMgrCallback() {
            @Override
            public void actionUploadUserIcon(String code, boolean ok) {
                done.add("icon " + ok);
            }
        });
        waitFor("icon uploaded", () -> done.contains("icon true"));
        CoolCloudHelper.logout(app, (ok, message) -> done.add("logout " + ok));
        waitFor("logged out", () -> done.contains("logout true"));
        binder().isBound(); // TTService drops the login, as AboutActivity has it do after a logout

        binder().login(PHONE, "secret1");
        waitFor("login", () -> coolCloudState() == 1);
        final View photo = openSettings(activity).findViewById(R.id.coolcloud_photo);
        waitFor("photo shown", () -> photo.getBackground() instanceof BitmapDrawable); // the default is a shape
    }

    @Test
    public void logoutFromAbout() throws Exception {
        TTWindowTest activity = launchFirstPage();
        registerAndLogin(PHONE, "tester", "secret1");
        openSettings(activity).findViewById(R.id.about_ttwindow).performClick();
        AboutActivity about = (AboutActivity) startNext(AboutActivity.class);
        final View logout = about.findViewById(R.id.login_out_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        waitFor("logged out", () -> logout.getVisibility() == View.GONE);
        assertEquals(0, TTListView.service.getCoolCloudState());
    }

    @Test
    public void signInScoresAndTheRulesAreListed() throws Exception {
        TTWindowTest activity = launchFirstPage();
        registerAndLogin(PHONE, "tester", "secret1");
        waitFor("score rules", () -> { // the popup reports the login once they are known
            try {
                return TTListView.service.getScoreRuleStates() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        final SettingPopWnd popup = openSettings(activity);
        final TextView signIn = (TextView) popup.findViewById(R.id.coolcloud_sign_in);
        final TextView score = (TextView) popup.findViewById(R.id.coolcloud_score);
        waitFor("login score", () -> score.getText().toString().equals("积分：2(2)")); // 2 points for logging in
        signIn.performClick();
        waitFor("sign-in score", () -> score.getText().toString().equals("积分：7(7)"));
        waitFor("signed in", () -> signIn.getText().toString().equals("已签到")); // TitleView reads rules.get(1)

        popup.findViewById(R.id.person_score_btn).performClick();
        assertTrue(popup.findViewById(R.id.person_score_btn).isSelected());
        waitFor("rules page", () -> texts(popup).contains("每日签到")); // the pager scrolls to it
        List<String> texts = texts(popup);
        int rule = texts.indexOf("每日签到");
        assertTrue(texts.toString(), rule >= 0);
        assertEquals("+5分", texts.get(rule + 1));
        assertEquals("已完成", texts.get(rule + 2));
    }
}
