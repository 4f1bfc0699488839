package com.zenlalio.ttwindow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.zenlalio.stubs.AccountServer;
import com.zenlalio.stubs.ContentServer;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTService;
import com.zenlalio.ttservice.TTServiceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Host for the UI tests (and the start runner): the stand-in servers, the app's settings pointed at
 * them, TTService created and its binder registered for the intent the app binds with, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTestBase {

    /**
     * This is the action the app binds TTService with. The binder registered below is returned
     * only for this intent.
     */
    static final String SERVICE_ACTION = "com.zenlalio.standalone.ttservice.ITTService";

    protected Application app;
    protected ContentServer content;
    protected AccountServer account;
    protected String contentUrl;
    private ServiceController<TTService> service;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void startHosts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage is set to mounted so that saved pictures and downloads have somewhere
        // to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Tests start on Wi-Fi. The save traffic test switches to mobile.
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        content = new ContentServer();
        // Port 0 lets the server pick a free port, and start returns it. The trailing slash lets
        // tests append paths such as "web/h1.html".
        contentUrl = "http://127.0.0.1:" + content.start(0) + "/";
        account = new AccountServer();
        account.start(0);
        app.getSharedPreferences(TTService.PREFS, Context.MODE_PRIVATE).edit()
                .putString(TTService.KEY_SERVER_URL, contentUrl).commit();
        ReflectionHelpers.setStaticField(UserMgr.class, "sUserMgr", null); // each test is a fresh process
        SharedPreferencesUtils.setURL(app, account.accountUrl());
        INetUserMgrImpl.SERVER_URL_KEY_WORD = account.accountUrl();
        INetUserMgrImpl.SERVER_UPLOAD_FILE_WORD = account.uploadUrl();

        // Only create is run. The binder from onBind is registered so that the app's bindService
        // gets it, as it would through Android.
        service = Robolectric.buildService(TTService.class).create();
        Intent intent = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TTService.class), service.get().onBind(intent));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
    }

    /** A connection of this type, with the type name a device reports. */
    protected void setNetwork(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo.getTypeName returns this field, and newInstance leaves it unset.
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @After
    public void stopHosts() {
        // Activities are destroyed newest first, so a screen opened from another goes before it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        // Work posted during destroy, such as unbinding, runs before the service is destroyed.
        idle();
        if (service != null) {
            service.destroy();
        }
        content.stop();
        account.stop();
    }

    /** Creates, starts, resumes and shows the activity, and lets its posted work run. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and makes the activity visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // The activity is tracked so that stopHosts tears it down.
        activities.add(c);
        idle();
        return c.get();
    }

    /** Closes the activity as the back key would: pauses, stops and destroys it. */
    protected void close(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == activity) {
                // It is removed before destroying so stopHosts does not destroy it again. The
                // return right after the removal ends the loop before the changed list is
                // iterated.
                activities.remove(c);
                c.pause().stop().destroy();
                idle();
                return;
            }
        }
    }

    /** Starts the activity the app asked Android to start last, or fails. */
    protected Activity startNext(Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the intent, so each call sees the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        // The activity is started from the app's own intent, so it gets the same data and extras.
        return start(expected, intent);
    }

    protected static void idle() {
        // This runs only the main looper's tasks that are due now. The service and servers keep
        // their own threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the service and servers work on their own threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of at least 10 ms sleep each give a timeout of at least about 15 s.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            // Advancing the looper clock lets delayed posts of up to 10 ms come due on each round.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The service's binder, as the app gets it. */
    protected TTServiceInterface binder() {
        return TTServiceInterface.TTServiceStub.asInterface(service.get().onBind(new Intent(SERVICE_ACTION)));
    }

    /** Registers an account on the account server through the service, and logs in with it. */
    protected void registerAndLogin(final String phone, String nick, String password) throws Exception {
        final List<Integer> extras = new ArrayList<Integer>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is recorded when the extra is missing.
                extras.add(intent.getIntExtra("CoolCloudExtra", -1));
            }
        };
        // The receiver is registered before the first request so that no state broadcast is
        // missed.
        app.registerReceiver(receiver, new IntentFilter("com.zenlalio.standalone.coolcloud.StateChanged"));
        final TTServiceInterface s = binder();
        s.requestVerifyCode(phone, false);
        waitFor("code", () -> account.lastCode(phone) != null);
        s.verifyCode(phone, account.lastCode(phone));
        // Each step waits for the state its call leads to before the next call is made.
        waitFor("code checked", () -> extras.contains(40));
        s.register(phone, nick, password);
        waitFor("password set", () -> extras.contains(50));
        s.login(phone, password);
        waitFor("login", () -> coolCloudState() == 1);
        app.unregisterReceiver(receiver);
    }

    /** The CoolCloud state TTService reports (0 logged out, 1 logged in). */
    protected static int coolCloudState() {
        try {
            // A null static service throws NullPointerException here, which is rethrown as
            // AssertionError.
            return TTListView.service.getCoolCloudState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app's launcher activity and waits until the first page of cards is on screen. */
    protected TTWindowTest launchFirstPage() throws InterruptedException {
        final TTWindowTest activity = start(TTWindowTest.class, null);
        // Any card counts, not a full page.
        waitFor("first page", () -> !views(activity.getWindow().getDecorView(), TTInfoView.class).isEmpty());
        return activity;
    }

    protected static TTListView listView(Activity activity) {
        return views(activity.getWindow().getDecorView(), TTListView.class).get(0);
    }

    protected static TitleView titleView(Activity activity) {
        return (TitleView) activity.findViewById(com.zenlalio.standalone.ttwindow.R.id.titleview);
    }

    /** Taps the card and starts the detail screen it asks for. */
    protected TTDetailActivity openDetail(Activity activity, String itemId) {
        card(activity, itemId).performClick();
        return (TTDetailActivity) startNext(TTDetailActivity.class);
    }

    /** Scrolls the list to its end so that it loads the next page, and waits for it. */
    protected static void loadNextPage(Activity activity) throws InterruptedException {
        final TTListView list = listView(activity);
        final int pages = list.items.size();
        ThemedScrollView scroll = (ThemedScrollView) list.getParent();
        // The list's height is past the scroll range, which puts the view at its end.
        scroll.scrollTo(0, list.getHeight());
        // A down-up pair follows the scroll, as a finger lifting at the end would.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The wait is for exactly one more page.
        waitFor("next page", () -> list.items.size() == pages + 1);
    }

    /** Opens the settings popup with the title bar's settings button. */
    protected static SettingPopWnd openSettings(Activity activity) {
        TitleView title = titleView(activity);
        title.settingButton.performClick();
        idle();
        // The popup is found as a view under the title bar, and the first one found is used.
        return views(title, SettingPopWnd.class).get(0);
    }

    /** The card of the item with this id. */
    protected static TTInfoView card(Activity activity, String itemId) {
        for (TTInfoView v : views(activity.getWindow().getDecorView(), TTInfoView.class)) {
            // The first card whose itemId equals the given id is returned. A missing id fails the
            // test.
            if (((TTDataItem) v.getTag()).itemId.equals(itemId)) {
                return v;
            }
        }
        throw new AssertionError("no card " + itemId);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> List<V> views(View root, Class<V> cls) {
        List<V> found = new ArrayList<V>();
        if (cls.isInstance(root)) {
            found.add((V) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(views(g.getChildAt(i), cls));
            }
        }
        return found;
    }

    /** The texts of the TextViews under root that are on screen, in tree order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView t : views(root, TextView.class)) {
            // A view must be shown, have a visible area on screen and have non-empty text.
            if (t.isShown() && t.getGlobalVisibleRect(new Rect()) && t.getText().length() > 0) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    protected static TextView textView(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            // The match is on the full text, the first view in tree order wins, and views off
            // screen are included.
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        throw new AssertionError("no view with text " + text + " in " + texts(root));
    }

    /** A horizontal swipe across the view: right to left shows the next page, left to right the previous one. */
    protected static void swipe(View v, boolean toNext) {
        long t = SystemClock.uptimeMillis();
        // A swipe to the next page runs at mid-height from 90% to 10% of the width, for example
        // from 324 to 36 on a view 360 wide.
        float y = v.getHeight() / 2f, from = v.getWidth() * (toNext ? 0.9f : 0.1f), to = v.getWidth() * (toNext ? 0.1f : 0.9f);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves 10 ms apart reach a quarter, a half, three quarters and the end. The up
        // follows at 50 ms.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
    }
}
