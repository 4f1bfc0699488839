package com.zenlalio.ttwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTService;
import com.zenlalio.ttservice.VersionInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings page of the settings popup, and the about screen it opens. */
public class SettingsTest extends UiTestBase {

    @Test
    public void nightModeSwitchDarkensTheWindow() throws Exception {
        TTWindowTest activity = launchFirstPage();
        SettingPopWnd popup = openSettings(activity);
        popup.findViewById(R.id.night_mode_switch).performClick();
        idle();
        assertEquals(0, TTListView.service.getNightMode());
        TTViewWithToolbar window = (TTViewWithToolbar) listView(activity).getParent().getParent();
        assertEquals(0, window.getCurrentMode());
        assertEquals(0, titleView(activity).getNightMode());
    }

    @Test
    public void switchesStoreSaveTrafficAndAutoUpdate() throws Exception {
        TTWindowTest activity = launchFirstPage();
        SettingPopWnd popup = openSettings(activity);
        assertFalse(TTListView.service.isSaveTraffic());
        assertTrue(TTListView.service.isAutoUpdate());
        popup.findViewById(R.id.setting_save_traffic).performClick();
        popup.findViewById(R.id.auto_update_switch).performClick();
        assertTrue(TTListView.service.isSaveTraffic());
        assertFalse(TTListView.service.isAutoUpdate());

        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE"); // off Wi-Fi, the next page's cards keep their placeholders
        loadNextPage(activity);
        for (int i = 0; i < 100; i++) { // a picture from the stand-in takes a few milliseconds
            idle();
            Thread.sleep(10);
        }
        for (TTDataItem item : listView(activity).items.getLast().data.items) {
            assertNull(item.title, item.imageData);
        }
    }

    @Test
    public void checkVersionOffersTheNewVersionAndDownloadsIt() throws Exception {
        TTWindowTest activity = launchFirstPage();
        waitFor("version check", () -> {
            try {
                return TTListView.service.getVersionInfo() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        SettingPopWnd popup = openSettings(activity);
        popup.findViewById(R.id.setting_check_update).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("20261201", ((TextView) dialog.findViewById(R.id.new_ver)).getText().toString());
        dialog.findViewById(R.id.second_btn).performClick();
        assertFalse(dialog.isShowing());
        final File apk = new File(AppDownloadButton.getTempDir(), "CP_TTWindow_20261201.apk");
        waitFor("update download", () -> apk.length() == 64 * 1024);

        // an installed 9.0 is older than 20261201, though it sorts after it as text
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.0";
        final VersionInfo first = TTListView.service.getVersionInfo();
        TTListView.service.checkVersion();
        waitFor("second version check", () -> {
            try {
                return TTListView.service.getVersionInfo() != first;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(TTListView.service.getVersionInfo().hasNewVersion);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        TTWindowTest activity = launchFirstPage();
        openSettings(activity).findViewById(R.id.about_ttwindow).performClick();
        AboutActivity about = (AboutActivity) startNext(AboutActivity.class);
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.login_out_btn).getVisibility()); // not logged in
        about.findViewById(R.id.title_back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutServerBoxSetsTheContentServer() throws Exception {
        TTWindowTest activity = launchFirstPage();
        openSettings(activity).findViewById(R.id.about_ttwindow).performClick();
        AboutActivity about = (AboutActivity) startNext(AboutActivity.class);
        View button = about.findViewById(R.id.service_url_btn);
        assertTrue(button.isShown());
        button.performClick();
        assertEquals("请输入正确的Url地址！", ShadowToast.getTextOfLatestToast());
        ((EditText) about.findViewById(R.id.service_url_edit)).setText("http://127.0.0.1:8091/");
        button.performClick();
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:8091/", TTService.getServerUrl(app));

        // tapped before the service is bound: no success and no crash
        shadowOf(app).declareActionUnbindable("com.zenlalio.standalone.ttservice.ITTService");
        about = start(AboutActivity.class, new Intent(app, AboutActivity.class));
        ((EditText) about.findViewById(R.id.service_url_edit)).setText("http://127.0.0.1:8092/");
        about.findViewById(R.id.service_url_btn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("http://127.0.0.1:8091/", TTService.getServerUrl(app));
    }
}
