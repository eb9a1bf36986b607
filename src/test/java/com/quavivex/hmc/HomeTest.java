/*
 * Runs the home feed and the screens it opens against the offers server on port 18080, through the
 * app's activities and its own API client. The tests check what the screens show, what they start
 * and what they store. They also check how the screens act when the network, the location or the
 * server's answers fail. Tests that need other data get an edited copy from dataFile, and tests
 * that need other server behaviour start a small HTTP server on port 18081 for that test alone.
 * Update downloads run on a thread of their own, and the tests wait on the file while the main
 * looper is held still.
 */
package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.handmessage.android.apic.back.FavoriteList;
import com.handmessage.android.apic.back.OnSaleBack;
import com.handmessage.android.apic.back.home.HomeStoreBack;
import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.*;
import com.quavivex.hmc.bean.LeiMuInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.DownFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.regex.*;

import server.OffersServer;

/** Jobs 4 to 10: the home feed and the screens it opens (poster, deals, stores, goods detail, route, update). */
public class HomeTest extends HostTest {
	/**
	 * Gives dataFile the name of the running test.
	 */
	@Rule
	public TestName test = new TestName();

	/**
	 * The "Ended" test's server has a copy of the data whose dated goods ended on 2025-01-02; the "NextStores" tests'
	 * have 18 more stores (6 to 23), farther than the others, so the recommended stores take two pages of 20.
	 */
	@Override
	protected String dataFile() {
		// A test whose name contains neither word uses the shared data as it is.
		if (!test.getMethodName().contains("Ended") && !test.getMethodName().contains("NextStores")) {
			return super.dataFile();
		}
		try {
			StringBuilder stores = new StringBuilder("\"stores\": [\n");
			// Each added store's longitude grows by 0.01 per id, from 116.56 for store 6 to 116.73
			// for store 23, all at latitude 40.0.
			for (int i = 6; i <= 23; i++)
				stores.append("{\"id\": " + i + ", \"name\": \"卖场" + i + "\", \"district\": 3, \"lon\": " + (116.5 + i / 100.0) + ", \"lat\": 40.0},");
			Path copy = Files.createTempFile("home", ".json");
			String data = Files.readString(Path.of(super.dataFile()));
			// The Ended tests get the dated goods' end replaced. The other tests get the extra
			// stores put at the head of the stores array, before the existing ones.
			return Files.writeString(copy, test.getMethodName().contains("Ended") ? data.replace("2030-12-31", "2025-01-02")
					: data.replace("\"stores\": [\n", stores)).toString();
		} catch (Exception e) {
			// If the copy cannot be written, the test fails at once.
			throw new AssertionError(e);
		}
	}

	/** The home tab's activity, started from the tab's Intent, once the feed for the host's location has come. */
	private static Activity_Wandian home() {
		TabHomeActivity tabs = start(TabHomeActivity.class);
		// The home activity is started from the Intent held by the tab host's current tab, as the
		// tab itself would start it.
		Activity_Wandian home = start(Activity_Wandian.class, shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		// tv_addr, which shows the deal's distance, is filled once the feed has come.
		waitFor(() -> text(home, R.id.tv_addr).length() > 0);
		return home;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** A tap as a user makes it: the screens ignore a second tap within 500 ms. */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	private static void tapRow(ListView list, int row) throws InterruptedException {
		Thread.sleep(600);
		// The row's visible child is clicked, with the row index passed as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private static String started(Activity from) {
		// getNextStartedActivity takes the entry off the queue, so a second call sees the activity
		// started after it.
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
	}

	private static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		// When no dialog has been shown, this is an empty list rather than an error.
		return d == null ? List.of() : texts(d.getWindow().getDecorView());
	}

	/** An answer of the server, asked through the app's own client. */
	static abstract class Answer<T> extends ApiCallBack<T> {
		T back;

		public Handler getHandler() { return null; }

		public void callback(ApiBack<T> response) { back = response.getBack(); }

		/**
		 * A callback that never arrives, or that brings a null back, makes this wait fail.
		 */
		T get() { waitFor(() -> back != null); return back; }
	}

	private static List<Long> favourites() {
		Answer<FavoriteList<OnSaleBack>> a = new Answer<FavoriteList<OnSaleBack>>() {};
		ApiUtil.c.favorites.listFavorite("device-1", 0, 0, 10, a);
		// Each favourite of device-1 is reduced to its id.
		return a.get().getList().stream().map(OnSaleBack::getId).toList();
	}

	@Test
	public void feedShowsBannersDealGoodsGridsAndStoresAndPullDownRefreshesIt() throws Exception {
		Activity_Wandian home = home();
		assertEquals(4, ((ViewPager) home.findViewById(R.id.gallery_search)).getAdapter().getCount());
		// the nearest deal, the six recommended goods, the categories and the three nearest stores
		assertTrue(texts(home).containsAll(List.of("轻薄羽绒服", "￥399", "原价", "￥599", "1.9km", "纯棉衬衫",
				"运动夹克", "拿铁", "男装", "零食", "东方新天地", "王府井百货", "西单大悦城", "数码周")));
		// the deal's clocks count down to its end, 22:00 each day
		String clock = String.join("", texts((View) home.findViewById(R.id.d_text_time_a).getParent()));
		Matcher m = Pattern.compile("(\\d)天(\\d\\d:\\d\\d:\\d\\d)").matcher(clock);
		assertTrue(clock, m.matches());
		// Counts the seconds from now to 22:00, adding a day once 22:00 has passed. At 23:00, left
		// is -3600, so 82800 is expected, and the clock shown may differ by less than 30 s.
		long left = Duration.between(LocalTime.now(), LocalTime.of(22, 0)).getSeconds();
		long shown = Long.parseLong(m.group(1)) * 86400 + LocalTime.parse(m.group(2)).toSecondOfDay();
		assertTrue(clock, Math.abs(shown - (left < 0 ? left + 86400 : left)) < 30);
		// the store and brand grids, on their tabs
		tap(home.findViewById(R.id.tv_maichang));
		AdapterView<?> stores = home.findViewById(R.id.grid_maichang);
		assertEquals("王府井百货", ((LeiMuInfo) stores.getAdapter().getItem(0)).getName());
		tap(home.findViewById(R.id.tv_pingpai));
		AdapterView<?> brands = home.findViewById(R.id.grid_pinpai);
		assertEquals("耐克", ((LeiMuInfo) brands.getAdapter().getItem(0)).getName());

		// a brand followed elsewhere: after a pull-down its grid leads with it, and the count of its goods is saved
		Answer<StatusBack> follow = new Answer<StatusBack>() {};
		// Brand 3 is followed as device-1 outside the screen, before the pull-down.
		ApiUtil.c.theme.addFocusOnCategory("device-1", Type.BRAND, 3, follow);
		assertEquals(1, follow.get().getStatus());
		// The pull-to-refresh callback is called directly instead of dragging.
		home.onHeaderRefresh(home.findViewById(R.id.main_pull_refresh_view));
		waitFor(() -> "优衣库".equals(((LeiMuInfo) brands.getAdapter().getItem(0)).getName()));
		// favoriteNum is read back from the saved config.
		assertEquals(4, MyConfig.LoadConfig(home).favoriteNum);
	}

	@Test
	public void aBannerOpensItsPosterAndItShowsAsDoPushedOnes() throws Exception {
		Activity_Wandian home = home();
		// Taps the image of the first banner.
		tap(home.findViewById(R.id.gallery_search).findViewById(R.id.head_image_title));
		Activity_HaiBao poster = follow(home, Activity_HaiBao.class);
		assertPosterShows(poster);
		tap(poster.findViewById(R.id.where_buy));
		assertEquals(".Activity_Productlist", started(poster));
		assertPosterShows(start(Activity_HaiBao.class, new Intent(app(), Activity_HaiBao.class).putExtra("pid", "2")));

		// a poster server that sends no length (chunked)
		byte[] jpg = new URL("http://localhost:18080/img/poster3_1000x1600.jpg").openStream().readAllBytes();
		HttpServer chunked = HttpServer.create(new InetSocketAddress(18081), 0);
		chunked.createContext("/", x -> {
			// A response length of 0 makes the JDK HTTP server send the body chunked, with no
			// Content-Length.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(jpg);
			x.close();
		});
		chunked.start();
		try {
			assertPosterShows(start(Activity_HaiBao.class, new Intent(app(), Activity_HaiBao.class).putExtra("url", "http://localhost:18081/p")));
		} finally {
			// Stopped in finally, so port 18081 is free for the next test.
			chunked.stop(0);
		}
	}

	private static void assertPosterShows(Activity_HaiBao poster) {
		View failed = poster.findViewById(R.id.item_null);
		// The wait ends on either outcome, and the next line then requires success.
		waitFor(() -> ((ImageView) poster.findViewById(R.id.dmImageView)).getDrawable() != null || failed.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, failed.getVisibility());
	}

	@Test
	public void dealsPageOnPullUpAndARowOpensItsGoods() throws Exception {
		Activity_Wandian home = home();
		// The screen is opened twice, to check that a second deals screen pages the same way.
		for (int screen = 0; screen < 2; screen++) {
			tap(home.findViewById(R.id.v_more));
			Activity_Preferential deals = follow(home, Activity_Preferential.class);
			ListView list = deals.findViewById(R.id.mListView);
			waitFor(() -> list.getAdapter() != null);
			assertEquals(4, list.getAdapter().getCount());
			Object before = list.getAdapter();
			// The footer callback stands for a pull-up, and a new adapter marks that its answer
			// has come.
			deals.onFooterRefresh(deals.findViewById(R.id.prefer_refresh_view));
			waitFor(() -> list.getAdapter() != before);
			// the end: the next page is empty and nothing comes twice
			assertEquals(4, list.getAdapter().getCount());
			tapRow(list, 0);
			// The first row starts a screen with the id extra 3.
			assertEquals(3L, shadowOf(deals).getNextStartedActivity().getLongExtra("id", 0));
		}
	}

	@Test
	public void aPullUpAddsTheNextStoresAndAStoreRowOpensItsPageAndItsLinksStartTheirScreens() throws Exception {
		Activity_Wandian home = home();
		tap(home.findViewById(R.id.tj_more));
		Activity_TuiJian_More more = follow(home, Activity_TuiJian_More.class);
		ListView list = more.findViewById(R.id.tuijian_listview);
		// The first page holds 20 of the 23 stores.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// the second pull-up is at the end: the next page is empty; every store stays, none comes twice
		for (int pull = 0; pull < 2; pull++) {
			more.onFooterRefresh(more.findViewById(R.id.tuijian_refresh_view));
			// Each pull shows a loading dialog, and its closing marks the answer.
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
			settle();
			Set<Long> ids = new HashSet<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				ids.add(((HomeStoreBack) list.getAdapter().getItem(i)).getId());
			assertEquals(23, list.getAdapter().getCount());
			// A set of ids as large as the count shows that no store came twice.
			assertEquals(23, ids.size());
		}
		tapRow(list, 1);
		Activity_TuijianforWeb page = follow(more, Activity_TuijianforWeb.class);
		WebView web = page.findViewById(R.id.tuijian_web);
		String url = shadowOf(web).getLastLoadedUrl();
		// Row 1 opens store 1's page in the WebView.
		assertTrue(url, url.endsWith("/store/1.html"));
		// the page's links, followed as the WebView would hand them on
		Matcher link = Pattern.compile("href=\"(wandian://[^\"]+)\"").matcher(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
		List<String> screens = new ArrayList<>();
		while (link.find()) {
			// The &amp; from the HTML attribute is turned into & before the link is handed on.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
			// Links that start nothing are skipped. peek leaves the queue as it is, and started
			// then takes the entry.
			if (shadowOf(page).peekNextStartedActivity() != null) {
				screens.add(started(page));
			}
		}
		assertEquals(List.of(".Activity_HaiBao", ".Activity_Productlist", ".Activity_MaiChang", ".Activity_Route"), screens);
		// The page is finishing once its links have run.
		assertTrue(page.isFinishing());
	}

	@Test
	public void goodsDetailShowsItsDataAndAFavouriteIsAddedAndCancelled() throws Exception {
		Activity_Wandian home = home();
		// Taps the logo of the first recommended goods.
		tap(home.findViewById(R.id.gallery_search_g).findViewById(R.id.img_logo1));
		Activity_CommodityDetails detail = follow(home, Activity_CommodityDetails.class);
		waitFor(() -> texts(detail).contains("1.9km"));
		assertTrue(texts(detail).containsAll(List.of("纯棉衬衫", "￥99", "/件", "原价￥199", "2025-03-01 10:00 至 2030-12-31 22:00",
				"\n颜色:白\n尺码:L\n", "东城区(1)", "西城区(1)", "王府井百货")));
		tap(detail.findViewById(R.id.img_shoucang));
		// The tip gives the saving against the original price: 199 - 99 = 100.
		waitFor(() -> dialogTexts().stream().anyMatch(t -> t.startsWith("收藏成功！\n比原价节省100元\n活动结束还有")));
		assertEquals(List.of(1L), favourites());
		// The tip is dismissed so that the next dialog becomes the latest one.
		ShadowDialog.getLatestDialog().dismiss();
		tap(detail.findViewById(R.id.img_shoucang));
		waitFor(() -> dialogTexts().contains("已取消收藏"));
		assertEquals(List.of(), favourites());
		// a store of the first district: call it, route to it; then home
		tap(detail.findViewById(R.id.img_call));
		// The call button starts an Intent with a tel: URI for the store.
		assertEquals("tel:010-65126677", shadowOf(detail).getNextStartedActivity().getDataString());
		tap(detail.findViewById(R.id.img_addr));
		// The route screen receives the store's latitude.
		assertEquals(39.9147, shadowOf(detail).getNextStartedActivity().getDoubleExtra("tolatitude", 0), 1e-9);
		tap(detail.findViewById(R.id.img_gohome));
		assertEquals(".TabHomeActivity", started(detail));
	}

	@Test
	public void theRouteToTheDealsStoreShowsTheDistance() throws Exception {
		Activity_Wandian home = home();
		String far = text(home, R.id.tv_addr);
		tap(home.findViewById(R.id.relat_addr));
		Activity_Route route = follow(home, Activity_Route.class);
		// The route screen repeats home's distance, with km replaced by 公里.
		assertEquals("距离：" + far.replace("km", "公里"), text(route, R.id.tv_distance));
	}

	@Test
	public void anOlderInstalledVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		// A version code of 0 makes the installed app older than the version on offer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		home();
		waitFor(() -> dialogTexts().contains("发现新版本，是否立即更新？"));
		for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			if ("确定".equals(((TextView) button).getText().toString())) {
				tap(button);
			}
		}
		// Confirming replaces the question with a showing progress dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		// the file comes on a thread of its own; the main looper is left still, as handing it on ends the process
		File apk = new File(app().getFilesDir(), "hmc-1.apk");
		// The offered file is 50000 bytes long.
		downloaded(apk, 50000);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "hmc-1.apk").exists()); // in the app's own folder
		Thread.sleep(300);
	}

	@Test
	public void aFailedOrMissingUpdateDownloadSaysSoAndANameWithoutADotDownloads() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		Activity_More more = start(Activity_More.class);
		tap(more.findViewById(R.id.rl_checkUpdate));
		waitFor(() -> dialogTexts().contains("发现新版本，是否立即更新？"));
		// Stopping the server before confirming makes the download fail.
		server.stop(0);
		confirm();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, the progress dialog's view is hidden.
		assertEquals(View.GONE, progress.getWindow().getDecorView().getVisibility());
		// an update file that the server does not have (404) fails too: nothing is kept to hand on
		server = OffersServer.start(dataFile(), 18080);
		// A DownFile is shown directly with a URL that the server answers with 404.
		new DownFile(more).showDialog("http://127.0.0.1:18080/gone/hmc-2.apk");
		confirm();
		Dialog missing = ShadowDialog.getLatestDialog();
		Thread.sleep(2000); // the main looper left still, as a download taken for done ends the process
		// No file may be written for a 404 answer.
		assertFalse(new File(app().getFilesDir(), "hmc-2.apk").exists());
		waitFor(() -> missing.getWindow().getDecorView().getVisibility() == View.GONE);
		// a file whose name has no dot, on a host whose name has; the main looper is left still, as above
		new DownFile(more).showDialog("http://127.0.0.1:18080/update/hmc");
		confirm();
		// A name without a dot gets .apk added, so hmc is saved as hmc.apk.
		File apk = new File(app().getFilesDir(), "hmc.apk");
		downloaded(apk, 38000);
		Thread.sleep(300);
	}

	@Test
	public void anUpdateDownloadCancelledOnceDownloadsWhenAskedAgain() throws Exception {
		// a server that holds back the second half of the file until the download has been cancelled
		CountDownLatch cancelled = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(18081), 0);
		slow.createContext("/", x -> {
			// The server declares 4096 bytes but sends only 2048, flushes them, and blocks until
			// the latch opens.
			x.sendResponseHeaders(200, 4096);
			x.getResponseBody().write(new byte[2048]);
			x.getResponseBody().flush();
			try {
				cancelled.await();
			} catch (InterruptedException e) {
				// An interrupted wait is passed on as an IOException, which the handler is allowed
				// to throw.
				throw new IOException(e);
			}
			x.getResponseBody().write(new byte[2048]);
			x.close();
		});
		slow.start();
		try {
			DownFile update = new DownFile(start(Activity_More.class));
			update.showDialog("http://127.0.0.1:18081/hmc-3.apk");
			confirm();
			// Dismissing the progress dialog cancels the download.
			ShadowDialog.getLatestDialog().dismiss();
			// Runs the main looper so that the cancel is handled before the held half is released.
			shadowOf(Looper.getMainLooper()).idle();
			// Releases the second half, which the cancelled download must not keep.
			cancelled.countDown();
			waitFor(() -> "取消下载".equals(ShadowToast.getTextOfLatestToast()));
			// again: the whole file comes; the main looper is left still, as above
			update.showDialog("http://127.0.0.1:18081/hmc-3.apk");
			confirm();
			File apk = new File(app().getFilesDir(), "hmc-3.apk");
			// The second try receives all 4096 bytes.
			downloaded(apk, 4096);
			Thread.sleep(300);
		} finally {
			// Stopped in finally, so port 18081 is freed even when the test fails.
			slow.stop(0);
		}
	}

	/** Taps the latest dialog's 确定. */
	private static void confirm() throws InterruptedException {
		for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			if ("确定".equals(((TextView) button).getText().toString())) {
				tap(button);
			}
		}
	}

	@Test
	public void aCurrentVersionSaysSoFromMore() {
		Activity_More more = start(Activity_More.class);
		// This is the screen's first tap, so the double-tap guard does not apply.
		more.findViewById(R.id.rl_checkUpdate).performClick();
		waitFor(() -> dialogTexts().contains("当前是最新版本"));
	}

	@Test
	public void offlineTheFeedSaysCheckTheNetwork() {
		// With no active network, the feed shows the check-network string as soon as it starts.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start(Activity_Wandian.class);
		assertEquals(app().getString(R.string._CHECKNETWORK), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutALocationTheDealsAndTheStoresLoadAtTheTimeOut() {
		LocationManager lm = app().getSystemService(LocationManager.class);
		// With no last known location from either provider, the screens wait for a fix until their
		// time-out.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ListView deals = start(Activity_Preferential.class).findViewById(R.id.mListView);
		ListView stores = start(Activity_TuiJian_More.class).findViewById(R.id.tuijian_listview);
		// Advances the main looper 12 s, past the time-out, so that both screens load without a
		// location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// Without a location, the stores list holds the five stores of the shared data.
		waitFor(() -> deals.getAdapter() != null && stores.getAdapter() != null && stores.getAdapter().getCount() == 5);
		assertEquals(4, deals.getAdapter().getCount());
		// No loading dialog may be left open.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void withoutAFeedOrADealTheDealsAddressDoesNothing() throws Exception {
		// Every answer is empty, so the feed never loads and the address has no deal to route to.
		answerAll("");
		Activity_Wandian home = start(Activity_Wandian.class);
		settle();
		tap(home.findViewById(R.id.relat_addr));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// the feed comes, with no deal running
		serveEdited(super.dataFile(), data -> data.replace("\"limited\": true", "\"limited\": false"));
		home.onHeaderRefresh(home.findViewById(R.id.main_pull_refresh_view));
		waitFor(() -> texts(home).contains("纯棉衬衫"));
		tap(home.findViewById(R.id.relat_addr));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void answersWithoutAListLeaveTheDealsEmpty() throws Exception {
		// Each answer is an empty JSON object, so the deals list gets an adapter with no rows.
		answerAll("{}");
		ListView deals = start(Activity_Preferential.class).findViewById(R.id.mListView);
		waitFor(() -> deals.getAdapter() != null);
		assertEquals(0, deals.getAdapter().getCount());
	}

	@Test
	public void answersWithoutABodyLeaveTheDealsAndTheStoresEmpty() throws Exception {
		answerAll("");
		ListView deals = start(Activity_Preferential.class).findViewById(R.id.mListView);
		ListView stores = start(Activity_TuiJian_More.class).findViewById(R.id.tuijian_listview);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// An empty body leaves both lists without any adapter.
		assertEquals(null, deals.getAdapter());
		assertEquals(null, stores.getAdapter());
	}

	@Test
	public void nextPagesOfDealsWithoutAListAndOfNextStoresWithoutABodyKeepTheRows() throws Exception {
		Activity_Preferential deals = start(Activity_Preferential.class);
		Activity_TuiJian_More more = start(Activity_TuiJian_More.class);
		ListView dealList = deals.findViewById(R.id.mListView), storeList = more.findViewById(R.id.tuijian_listview);
		waitFor(() -> dealList.getAdapter() != null && storeList.getAdapter() != null && storeList.getAdapter().getCount() == 20);
		// the next page of deals comes without a list, that of stores without a body
		answerAll("");
		// Only the deals endpoint answers {} with its length, and every other request keeps the
		// empty body.
		server.createContext("/api/theme/timePreferentList", x -> {
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("{}".getBytes());
			x.close();
		});
		deals.onFooterRefresh(deals.findViewById(R.id.prefer_refresh_view));
		more.onFooterRefresh(more.findViewById(R.id.tuijian_refresh_view));
		settle();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// The first pages stay in place, with 4 deals and 20 stores.
		assertEquals(4, dealList.getAdapter().getCount());
		assertEquals(20, storeList.getAdapter().getCount());
	}

	@Test
	public void aFavouriteOfAnEndedDealSaysItHasEnded() throws Exception {
		// The goods screen is opened directly on goods 1, whose deal has ended in this test's
		// data.
		Activity_CommodityDetails detail = start(Activity_CommodityDetails.class,
				new Intent(app(), Activity_CommodityDetails.class).putExtra("id", 1L));
		waitFor(() -> texts(detail).contains("纯棉衬衫"));
		tap(detail.findViewById(R.id.img_shoucang));
		waitFor(() -> dialogTexts().stream().anyMatch(t -> t.endsWith("活动已经结束")));
	}

	@Test
	public void leavingTheGoodsBeforeTheFavouriteIsSavedShowsNoTip() throws Exception {
		Activity_CommodityDetails detail = start(Activity_CommodityDetails.class,
				new Intent(app(), Activity_CommodityDetails.class).putExtra("id", 1L));
		waitFor(() -> texts(detail).contains("纯棉衬衫"));
		tap(detail.findViewById(R.id.img_shoucang));
		// The screen is left before the favourite's answer comes.
		detail.findViewById(R.id.showLeft).performClick();
		// The favourite still reaches the server after the screen is left.
		waitFor(() -> favourites().equals(List.of(1L)));
		settle();
		// Once the screen is left, no success tip may appear.
		assertTrue(dialogTexts().stream().noneMatch(t -> t.startsWith("收藏成功")));
	}

	/** Waits for the file that comes on a thread of its own to reach its length; the main looper is left still. */
	private static void downloaded(File file, long length) throws InterruptedException {
		// Polls every 50 ms for at most 300 rounds, about 15 s, and then requires the exact
		// length, so a longer file also fails.
		for (int i = 0; i < 300 && file.length() < length; i++) {
			Thread.sleep(50);
		}
		assertEquals(length, file.length());
	}
}
