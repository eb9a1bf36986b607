/*
 * Drives the nearby tab under Robolectric against the local offers server and checks its goods,
 * filters, paging, refresh, promotions and location handling. Each test opens the tab through the
 * tab bar and waits for the grid to fill. It then uses the filter pop-ups or calls the refresh
 * callbacks, and compares the texts of the cells shown. The helpers build on each other: tab
 * stores the activity in the nearby field, and open waits for the first goods. popup taps a filter
 * tab until a fresh PopupWindow shows, rows reads its list with marked entries prefixed by "*",
 * and pick and tap send touches to one row. Every helper after tab reads the nearby field, so tab
 * or open must run first in each test.
 */
package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_NearBy;
import com.quavivex.hmc.activity.Activity_Productlist;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.activity.TabHomeActivity;
import com.quavivex.hmc.db.DBAdapter;
import com.quavivex.hmc.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.OffersServer;

/** Jobs 21 and 22: the nearby tab's goods with their filters, paging and refresh, and its promotions. */
public class NearbyTest extends HostTest {
	/**
	 * Set by tab. Every later helper and assertion reaches the activity through it, so it is stale
	 * or null until tab or open has run.
	 */
	private Activity_NearBy nearby;

	@Test
	public void nearestGoodsComeFirstAndACellOpensItsDetail() {
		// Places the fix that distances are measured from. The grid is then expected to be sorted
		// ascending by distance.
		setLocation(116.4540, 39.9340);
		GridView grid = open();
		assertEquals("  当前位置:测试路1号", text(nearby, R.id.tv_got));
		// Joins the 20 first-page cells into one string, so one assertion checks both the labels
		// and their order: 9 + 6 + 4 + 1 = 20 cells.
		assertEquals("0m,".repeat(9) + "2.8km,".repeat(6) + "4.3km,".repeat(4) + "4.4km", String.join(",", cells(grid, R.id.tv_advice)));
		assertEquals("运动夹克", cells(grid, R.id.tv_name).get(0));
		// Clicking the first cell must start the detail page. Its price is awaited because the
		// page loads it after it starts.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity detail = follow(nearby, Activity_CommodityDetails.class);
		waitFor(() -> texts(detail).contains("￥459"));
	}

	@Test
	public void aCategoryAStoreAndADistanceEachNarrowTheGrid() {
		GridView grid = open();
		// The category pop-up has two levels: choosing a top row fills list1. Choosing a
		// second-level row opens a third pop-up by itself, so popup(0) only waits and does not
		// tap.
		View p = popup(R.id.l_1in_1);
		assertEquals(Arrays.asList("*全部", "服饰", "数码", "美食"), rows(p, R.id.list));
		pick(p, R.id.list, "服饰");
		assertEquals(Arrays.asList("男装", "女装", "运动鞋"), rows(p, R.id.list1));
		pick(p, R.id.list1, "运动鞋");
		View third = popup(0);
		assertEquals(Arrays.asList("跑鞋", "篮球鞋"), rows(third, R.id.listss));
		// Closes the third pop-up without a choice. Reopening the menu then shows the earlier
		// picks marked: 服饰 and 运动鞋 carry "*", and 全部 no longer does.
		third.findViewById(R.id.layout).performClick();
		p = popup(R.id.l_1in_1);
		assertEquals(Arrays.asList("全部", "*服饰", "数码", "美食"), rows(p, R.id.list));
		pick(p, R.id.list, "服饰");
		assertEquals(Arrays.asList("男装", "女装", "*运动鞋"), rows(p, R.id.list1));
		pick(p, R.id.list1, "运动鞋");
		// A third-level choice applies the filter: four shoes remain, and the tab label takes the
		// chosen name.
		pick(popup(0), R.id.listss, "跑鞋");
		waitFor(() -> cells(grid, R.id.tv_name).equals(Arrays.asList("轻跑鞋", "训练鞋", "运动板鞋", "气垫跑鞋")));
		assertEquals("跑鞋", text(nearby, R.id.lg_all));

		// The stores arrive from the server, so six children are awaited before tapping. The
		// fifth, at index 4, narrows the grid to three items and becomes the tab label.
		GridView stores = popup(R.id.l_1in_2).findViewById(R.id.listss);
		waitFor(() -> stores.getChildCount() == 6);
		tap(stores.getChildAt(4));
		waitFor(() -> cells(grid, R.id.tv_name).equals(Arrays.asList("轻跑鞋", "训练鞋", "气垫跑鞋")));
		assertEquals("国贸商城", text(nearby, R.id.lg_pin));

		// The distance menu starts at all distances. Choosing 3 km leaves two items, and the
		// choice stays marked when the pop-up is opened again.
		p = popup(R.id.l_1in_3);
		assertEquals(Arrays.asList("*全部距离", "1公里以内", "3公里以内", "5公里以内", "10公里以内"), rows(p, R.id.listss));
		pick(p, R.id.listss, "3公里以内");
		waitFor(() -> cells(grid, R.id.tv_name).equals(Arrays.asList("轻跑鞋", "训练鞋")));
		assertEquals("*3公里以内", rows(popup(R.id.l_1in_3), R.id.listss).get(2));
		// the menus read the synced table and close each cursor
		assertTrue(ShadowCloseGuard.getErrors().stream().noneMatch(e -> e.getMessage().contains("Cursor")
				&& Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(DBAdapter.class.getName()))));
	}

	@Test
	public void theSyncedDatabaseHasTheTableThatDeleteOneCtDeletesFrom() {
		// Opens the adapter on the application context. The test expects a delete of id 1 to
		// complete and report 0 rows.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		assertEquals(0, db.deleteOne_ct(1));
		db.close();
	}

	@Test
	public void pullUpAddsAPageAndPullDownOrAFilterReloadsTheFirst() {
		GridView grid = open();
		// The first page holds 20 cells. A pull-up appends 4 more, for 24 in all, and leaves the
		// first 20 in place.
		List<String> first = cells(grid, R.id.tv_name);
		assertEquals(20, first.size());
		PullToRefreshView pull = nearby.findViewById(R.id.doods_refresh_view);
		// The refresh callbacks are called directly on the activity rather than by dragging the
		// view.
		nearby.onFooterRefresh(pull);
		waitFor(() -> grid.getChildCount() == 24);
		assertEquals(first, cells(grid, R.id.tv_name).subList(0, 20));
		assertEquals(Arrays.asList("篮球鞋", "混合坚果", "速干T恤", "星冰乐"), cells(grid, R.id.tv_name).subList(20, 24));
		// A pull-down drops the appended page and reloads the same first 20.
		nearby.onHeaderRefresh(pull);
		waitFor(() -> grid.getChildCount() == 20);
		assertEquals(first, cells(grid, R.id.tv_name));
		nearby.onFooterRefresh(pull);
		waitFor(() -> grid.getChildCount() == 24);
		// After another pull-up to 24 cells, a distance filter must start again from page one. The
		// 3 km result is the first 18 of the original page, with nothing from the appended page.
		pick(popup(R.id.l_1in_3), R.id.listss, "3公里以内");
		waitFor(() -> cells(grid, R.id.tv_name).equals(first.subList(0, 18)));
	}

	@Test
	public void thePromotionsFilterListsThemesNearestFirstAndARowOpensItsProducts() {
		open();
		// Switches from single goods to promotions. The themes list, nearest first, replaces the
		// grid, which becomes GONE.
		View p = popup(R.id.l_1in_4);
		assertEquals(Arrays.asList("*单品", "促销活动"), rows(p, R.id.listss));
		pick(p, R.id.listss, "促销活动");
		ListView themes = nearby.findViewById(R.id.listview_xlist);
		waitFor(() -> cells(themes, R.id.tv_title).equals(Arrays.asList("春季新品", "数码周", "运动狂欢节", "咖啡季")));
		assertEquals(View.GONE, nearby.findViewById(R.id.gridview).getVisibility());
		// A pull-up in promotion mode followed by a distance filter must leave only the two themes
		// within 3 km.
		nearby.onFooterRefresh(nearby.findViewById(R.id.doods_refresh_view));
		settle();
		pick(popup(R.id.l_1in_3), R.id.listss, "3公里以内");
		waitFor(() -> cells(themes, R.id.tv_title).equals(Arrays.asList("春季新品", "数码周")));
		p = popup(R.id.l_1in_4);
		assertEquals(Arrays.asList("单品", "*促销活动"), rows(p, R.id.listss));
		// Clicking the pop-up's layout closes it without a choice. Clicking the first theme row
		// then starts that theme's product list.
		p.findViewById(R.id.layout).performClick();
		themes.performItemClick(themes.getChildAt(0), 0, 0);
		Activity products = follow(nearby, Activity_Productlist.class);
		waitFor(() -> texts(products).contains("纯棉衬衫"));
	}

	@Test
	public void withoutALocationWithinTheTimeOutTheGoodsComeUnsortedAndLocatingStops() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With no last known position from either provider the tab has no fix. The goods come
		// unsorted, every distance label is blank and the address keeps its locating message.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		GridView grid = open();
		assertEquals(Arrays.asList("纯棉衬衫", "牛津纺衬衫"), cells(grid, R.id.tv_name).subList(0, 2));
		assertEquals("", String.join("", cells(grid, R.id.tv_advice)));
		assertEquals("  正在获取位置信息...", text(nearby, R.id.tv_got));
		// A listener stays registered while locating. Idling the main looper for 12 seconds passes
		// the time-out, after which no listener may remain.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void anEmptyAnswerShowsTheEmptyView() {
		// A fix far from the stores plus a 1 km filter gives an answer with no goods, so the empty
		// view shows and the grid hides.
		setLocation(121.47, 31.23);
		GridView grid = open();
		pick(popup(R.id.l_1in_3), R.id.listss, "1公里以内");
		waitFor(() -> nearby.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
	}

	@Test
	public void afterAFailedPullUpAFilterShowsItsFirstPageOnly() throws Exception {
		GridView grid = open();
		List<String> first = cells(grid, R.id.tv_name);
		// Stopping the server makes the pull-up fail and show the empty view. The server is then
		// restarted on the same port with the same data before the filter is chosen.
		server.stop(0);
		nearby.onFooterRefresh(nearby.findViewById(R.id.doods_refresh_view));
		waitFor(() -> nearby.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
		server = OffersServer.start(dataFile(), 18080);
		pick(popup(R.id.l_1in_3), R.id.listss, "3公里以内");
		// the choice shows the grid at once, with its old cells until the answer comes
		waitFor(() -> !cells(grid, R.id.tv_name).equals(first));
		// The filtered result is the first 18 of the original first page; nothing from the failed
		// pull-up is kept.
		assertEquals(first.subList(0, 18), cells(grid, R.id.tv_name));
	}

	@Test
	public void theLocateButtonWithoutAFixStopsLocatingAndItsDialogAtTheTimeOut() {
		open();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		nearby.findViewById(R.id.iv_location).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertFalse(loading.isShowing());
	}

	@Test
	public void answersWithoutAListShowTheEmptyView() throws Exception {
		// Every call answers an empty JSON object, so goods, themes and stores all come without
		// their list, and each view must fall back to the empty view.
		answerAll("{}");
		tab();
		View empty = nearby.findViewById(R.id.rl_null);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		pick(popup(R.id.l_1in_4), R.id.listss, "促销活动");
		waitFor(() -> "促销活动".equals(text(nearby, R.id.lg_action)));
		View themes = nearby.findViewById(R.id.listview_xlist);
		waitFor(() -> themes.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// the store filter, past the 500 ms that ignore a tap after the last one: the stores come without a list too
		settle();
		// Opening the store menu with a listless answer is only required not to crash; no
		// assertion follows it.
		nearby.findViewById(R.id.l_1in_2).performClick();
		settle();
	}

	@Test
	public void aVersionAnsweredWithoutABodyIsNotRead() throws Exception {
		// Every call answers with an empty body. The default handler collects throwables from any
		// thread, so a crash on a background thread fails the assertion; finally restores the
		// previous handler.
		answerAll("");
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			tab();
			waitFor(() -> nearby.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
			settle();
			assertEquals(Arrays.asList(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aTreeAndStoresAnsweredWithoutABodyAreAskedForAgain() throws Exception {
		// the version comes; the category tree and the stores come without a body
		for (String call : List.of("/api/system/category", "/api/system/store")) {
			// Replaces the two paths on the running server. A length of -1 in sendResponseHeaders
			// sends a 200 with no body.
			server.createContext(call, x -> {
				x.sendResponseHeaders(200, -1);
				x.close();
			});
		}
		open();
		nearby.findViewById(R.id.l_1in_2).performClick();
		settle();
		// A fresh server with the normal data replaces the old one. The second open must ask for
		// the tree again and list the full top level.
		server.stop(0);
		server = OffersServer.start(dataFile(), 18080);
		open();
		assertEquals(Arrays.asList("*全部", "服饰", "数码", "美食"), rows(popup(R.id.l_1in_1), R.id.list));
	}

	/** Opens the nearby tab from the tab bar, its window focused as the host's window manager does. */
	private void tab() {
		// Starts the home activity and clicks the second tab. That tab's content intent is then
		// built as its own activity, set up and given window focus.
		TabHomeActivity home = start(TabHomeActivity.class);
		((LinearLayout) home.findViewById(R.id.tabbar)).getChildAt(1).performClick();
		nearby = Robolectric.buildActivity(Activity_NearBy.class,
				shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().windowFocusChanged(true).get();
	}

	/** Opens the nearby tab and waits for its first goods (from the fix and from the delayed first load). */
	private GridView open() {
		tab();
		GridView grid = nearby.findViewById(R.id.gridview);
		// Waits for any cell, then settles so the delayed first load has also arrived before the
		// grid is read.
		waitFor(() -> grid.getChildCount() > 0);
		settle();
		return grid;
	}

	private static PopupWindow latest() {
		// The pop-up most recently recorded by the application shadow. popup compares it by
		// identity to detect a new one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Taps a filter tab (0: none, the pop-up comes of itself) until a new pop-up shows, as a user taps again while the
	 * list it needs (the stores from the server, the rest from the synced table) has not come yet.
	 */
	private View popup(int tab) {
		PopupWindow before = latest();
		// The counter lives in an array so the lambda can change it. The tab is clicked on the
		// first poll and on every tenth after that, so a slow list gets repeated taps without
		// flooding. With tab 0 nothing is tapped.
		int[] n = { 0 };
		waitFor(() -> {
			if (tab != 0 && n[0]++ % 10 == 0) {
				nearby.findViewById(tab).performClick();
			}
			return latest() != before && latest().isShowing();
		});
		return latest().getContentView();
	}

	/** The rows of a pop-up's list, the marked ones (not gray) with "*" in front. */
	private List<String> rows(View popup, int list) {
		ListView l = popup.findViewById(list);
		// Waits until every item has a child view and the list is non-empty, so the loop reads all
		// rows.
		waitFor(() -> l.getChildCount() == l.getCount() && l.getCount() > 0);
		int gray = nearby.getColor(R.color.gray);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = l.getChildAt(i).findViewById(R.id.item_text);
			// A row not drawn in gray counts as marked and gets "*": a marked 服饰 reads *服饰.
			out.add((t.getCurrentTextColor() == gray ? "" : "*") + t.getText());
		}
		return out;
	}

	private void pick(View popup, int list, String name) {
		ListView l = popup.findViewById(list);
		List<String> rows = rows(popup, list);
		// Finds the row whether marked or not. indexOf returns -1 for the absent form, so max
		// yields the index of the present one.
		int i = Math.max(rows.indexOf(name), rows.indexOf("*" + name));
		assertTrue(name, i >= 0);
		tap(l.getChildAt(i));
	}

	/** A finger's tap in the middle of a view. */
	private static void tap(View v) {
		// Down then up at the centre, with zero event times, goes through the view's own touch
		// handling.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A text of each cell shown. */
	private static List<String> cells(AdapterView<?> view, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Reads the view with that id inside each child. Only children that currently exist
			// are read.
			out.add(((TextView) view.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
