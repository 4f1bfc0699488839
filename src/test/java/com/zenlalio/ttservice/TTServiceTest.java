package com.zenlalio.ttservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selrelia.android.usermgr.controller.Controller;
import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.zenlalio.stubs.AccountServer;
import com.zenlalio.stubs.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** TTService through its binder, as the UI gets it, with the content and account server stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class TTServiceTest {

	static final String UPDATED = "com.zenlalio.standalone.ttservice.TTDATAUPDATED";
	static final String STATE = "com.zenlalio.standalone.coolcloud.StateChanged";
	static final String SCORE = "com.zenlalio.standalone.coolcloud.ScoreChanged";

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> received = new ArrayList<Intent>();
	private ContentServer server;
	private AccountServer account;
	private String baseUrl;
	private ServiceController<TTService> controller;
	private TTServiceInterface service;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a device names its network (the account SDK reads it); Robolectric's default leaves the name null
		ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo(), "mTypeName", "WIFI");
		server = new ContentServer();
		baseUrl = "http://127.0.0.1:" + server.start(0) + "/";
		app.getSharedPreferences(TTService.PREFS, Context.MODE_PRIVATE).edit()
				.putString(TTService.KEY_SERVER_URL, baseUrl).commit();
		// the account SDK's singletons keep the first Application; each test has a new one
		for (Class<?> c : new Class<?>[] { UserMgr.class, Controller.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		account = new AccountServer();
		account.start(0);
		SharedPreferencesUtils.setURL(app, account.accountUrl());
		INetUserMgrImpl.SERVER_URL_KEY_WORD = account.accountUrl();
		IntentFilter filter = new IntentFilter(UPDATED);
		filter.addAction("com.zenlalio.standalone.ttservice.favorite.changed");
		filter.addAction("com.zenlalio.standalone.nightmode.NightModeChanged");
		filter.addAction(STATE);
		filter.addAction(SCORE);
		app.registerReceiver(receiver, filter);
		startService();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		server.stop();
		account.stop();
	}

	private void startService() {
		controller = Robolectric.buildService(TTService.class).create();
		Intent intent = new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(app.getPackageName());
		service = TTServiceInterface.TTServiceStub.asInterface(controller.get().onBind(intent));
	}

	/** waits for a broadcast of the action with the int extra key = value (any when key is null), consuming it */
	private Intent await(String action, String key, int value) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : received) {
				if (intent.getAction().equals(action) && (key == null || intent.getIntExtra(key, -1) == value)) {
					received.remove(intent);
					return intent;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no broadcast " + action);
	}

	private TTData loadPage() throws Exception {
		assertTrue(await(UPDATED, "UPDATETYPE", 0).getBooleanExtra("RESULT", false));
		return service.getTTData();
	}

	@Test
	public void pageRequestBroadcastsAndPlacesCards() throws Exception {
		TTData first = loadPage(); // the service fetches a first page when nothing is cached
		service.updateTypes("游戏,");
		service.setAutoPlay(true);
		TTData page = loadPage();

		assertNotEquals(first.id, page.id);
		assertTrue(page.id != 0 && page.id != -1);
		assertFalse(page.items.isEmpty());
		List<Integer> columns = new ArrayList<Integer>();
		int[] bottom = new int[2];
		for (TTDataItem item : page.items) {
			assertEquals("游戏", item.category);
			assertTrue(item.layoutWidth > 0 && item.layoutHeight > 0);
			assertEquals(item.width, item.layoutWidth);
			assertTrue(item.layoutY + item.layoutHeight <= page.height);
			if (!columns.contains(item.layoutX)) {
				columns.add(item.layoutX);
			}
			int c = columns.indexOf(item.layoutX);
			assertTrue(item.layoutY >= bottom[c]); // cards of a column do not overlap
			bottom[c] = item.layoutY + item.layoutHeight;
		}
		assertEquals(page.items.size() > 1 ? 2 : 1, columns.size());
	}

	@Test
	public void cardImageArrives() throws Exception {
		TTData page = loadPage();
		TTDataItem card = null;
		for (TTDataItem item : page.items) {
			if (item.imageCount > 0) {
				card = item;
				break;
			}
		}
		service.setAdState(true, false);
		assertNull(service.getImageData(card.imageUrl, page.id));
		Intent intent = await(UPDATED, "UPDATETYPE", 1);
		assertEquals(card.imageUrl, intent.getStringExtra("IMAGEURL"));
		assertEquals(page.id, intent.getIntExtra("TTDATAID", -1));
		ImageData image = service.getImageData(card.imageUrl, page.id);
		assertTrue(image.data.length > 8 && image.data[1] == 'P'); // a PNG
		assertTrue(card.imageUrl.endsWith(image.url));
	}

	@Test
	public void favouritesAddListDelete() throws Exception {
		TTDataItem item = loadPage().items.get(0);
		item.content = new String(new char[70000]).replace('\0', 'x'); // a long article
		await("com.zenlalio.standalone.ttservice.favorite.changed", null, 0); // the list is loaded
		assertNull(service.getFavorItems());

		assertTrue(service.favoriteItem(item));
		await("com.zenlalio.standalone.ttservice.favorite.changed", null, 0);
		FavorItem[] favors = service.getFavorItems();
		assertEquals(1, favors.length);
		assertEquals(item.itemId, favors[0].id);
		TTDataItem saved = FavoriteManager.loadDataItem(favors[0].path);
		assertEquals(item.title, saved.title);
		assertEquals(item.content, saved.content);
		assertNotEquals("0B", service.getFavorSpace());
		controller.destroy();
		startService(); // the list is read back from the stored favourites
		await("com.zenlalio.standalone.ttservice.favorite.changed", null, 0);
		favors = service.getFavorItems();
		assertEquals(item.title, favors[0].title);

		service.deleteFavorItem(favors[0]);
		await("com.zenlalio.standalone.ttservice.favorite.changed", null, 0);
		assertNull(service.getFavorItems());
		assertFalse(new File(favors[0].path).exists());
	}

	@Test
	public void apkDownloadReportsProgressAndCompletes() throws Exception {
		String url = baseUrl + "apk/puzzle.apk";
		File apk = new File(app.getCacheDir(), "puzzle.apk");
		String adInfo = "{\"itemtype\":\"coolpadad\",\"itemid\":\"g1\",\"real_id\":\"rg1\",\"OperPage\":\"1\"}";
		service.startDownload(url.hashCode(), apk.getPath(), url, "Puzzle", "com.zenlalio.demo.puzzle", adInfo);
		assertTrue(service.isFavor(url.hashCode()));
		for (int i = 0; i < 500 && service.isFavor(url.hashCode()); i++) {
			Thread.sleep(10);
		}
		assertFalse(service.isFavor(url.hashCode()));
		assertEquals(64 * 1024, apk.length());
		JSONObject report = null;
		for (int i = 0; i < 500 && report == null; i++) {
			for (ContentServer.Report r : server.getReports()) {
				if (r.type == 14) {
					report = new JSONObject(r.body);
				}
			}
			Thread.sleep(10);
		}
		assertEquals(100, report.getInt("LinkOper"));
		assertEquals("1", report.getString("OperType"));
	}

	@Test
	public void settingsAndPagePersistAcrossRestart() throws Exception {
		TTDataItem shown = loadPage().items.get(0);
		assertEquals(1, service.getNightMode());
		service.setMode(0);
		assertEquals(0, await("com.zenlalio.standalone.nightmode.NightModeChanged", null, 0).getIntExtra("NightMode", -1));
		service.setSaveTraffic(true);
		service.setAutoUpdate(false);
		service.setAdState(true, true);
		service.removeUrl(baseUrl + "x/");

		controller.destroy();
		startService();
		assertEquals(0, service.getNightMode());
		assertTrue(service.isSaveTraffic());
		assertFalse(service.isAutoUpdate());
		assertTrue(service.isReady());
		assertEquals(baseUrl + "x/", TTService.getServerUrl(app));
		TTDataItem cached = service.getTTData().items.get(0); // the last page, from FileCache
		assertEquals(shown.title, cached.title);
		assertEquals(shown.imageUrl, cached.imageUrl);
		assertEquals(shown.imageHeight, cached.imageHeight);
	}

	@Test
	public void serverDownGivesResultFalse() throws Exception {
		loadPage();
		server.stop();
		service.setAutoPlay(true);
		assertFalse(await(UPDATED, "UPDATETYPE", 0).getBooleanExtra("RESULT", true));
		assertNotNull(service.getTTData()); // the shown page stays
	}

	@Test
	public void coolCloudLoginAndScoreComeFromAccountServer() throws Exception {
		String mail = "reader@example.com";
		assertEquals(0, service.getCoolCloudState());
		assertTrue(service.requestVerifyCode(mail, true));
		await(STATE, "CoolCloudExtra", 30); // code sent
		assertTrue(service.verifyCode(mail, account.lastCode(mail)));
		await(STATE, "CoolCloudExtra", 40); // code accepted
		assertTrue(service.register(mail, "Reader", "secret1"));
		await(STATE, "CoolCloudExtra", 50); // account made

		assertTrue(service.login(mail, "secret1"));
		await(STATE, "CoolCloudState", 1);
		assertEquals(1, service.getCoolCloudState());
		assertFalse(service.getCoolCloudInfo().serverId.isEmpty()); // the id the account server gave

		service.notifyLogin(true); // as TitleView does on the login broadcast
		while (service.getScoreRuleStates() == null) {
			await(SCORE, null, 0);
		}
		assertTrue(service.setScore(1)); // TTWindow_SignIn: 5 points in stubs/accountserver/score-rules.txt
		await(SCORE, "ScoreNumber", 5);
		assertEquals(5, service.getTotalScore());
		assertEquals(5, service.getTodayScore());

		assertTrue(service.isBound()); // logged out: the next account starts from no score today
		assertEquals(0, service.getTodayScore());
	}
}
