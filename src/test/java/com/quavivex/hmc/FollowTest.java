/*
 * Drives the follow screens with Robolectric against the offers server. Tests reach these screens
 * from the home grids, or start them with the Intents built by manage and search. The helpers at
 * the end wait for lists to fill, tap rows, drag, pull and confirm dialogs. The tests then check
 * the toasts, the rows' texts, the saved order and the home grids. Follows that a screen needs
 * before it opens are made straight through the app's API client for device-1.
 */
package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.*;
import com.quavivex.hmc.bean.LeiMuInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.tools.ApiUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.OffersServer;

/** Jobs 17 to 20: following brands, categories and stores, and managing the follows. */
public class FollowTest extends HostTest {

	@Test
	public void brandsFollowedByInitialAndByKeywordShowInTheManagerAndOnHome() {
		ActivityController<Activity_Wandian> home = Robolectric.buildActivity(Activity_Wandian.class).setup();
		// The helper taps the brand tab, clicks the grid's last cell and returns the insert screen
		// that the click starts.
		Activity_BrandInsert insert = more(home.get(), R.id.tv_pingpai, R.id.grid_pinpai, Activity_BrandInsert.class);
		ListView initials = insert.findViewById(R.id.brand_listview);
		waitFor(() -> initials.getChildCount() > 0);
		View n = row(initials, "N");
		// Clicking the row for the initial N leads to the search screen that the next line picks
		// up.
		initials.performItemClick(n, initials.getPositionForView(n), 0);
		tapRow(follow(insert, Activity_BrandSearch.class), R.id.manager_listview, "耐克", "添加成功");
		keyword(insert, "优衣");
		tapRow(follow(insert, Activity_BrandSearch.class), R.id.manager_listview, "优衣库", "添加成功");
		insert.findViewById(R.id.showRight).performClick();
		ListView list = follow(insert, Activity_BrandManager.class).findViewById(R.id.brand_m_listview);
		waitFor(() -> list.getChildCount() > 0);
		// Each manager row shows its delete label before the name, which is why the texts come in
		// pairs.
		assertEquals(List.of("删除", "耐克", "删除", "优衣库"), texts(list));
		// The home tab reloads on resume because the follows changed.
		home.pause().resume();
		AdapterView<?> grid = home.get().findViewById(R.id.grid_pinpai);
		// The test waits until the second cell holds the later follow, then checks that the first
		// cell holds the earlier one.
		waitFor(() -> "优衣库".equals(((LeiMuInfo) grid.getItemAtPosition(1)).getName()));
		assertEquals("耐克", ((LeiMuInfo) grid.getItemAtPosition(0)).getName());
	}

	@Test
	public void aCategoryFollowedFromHomeShowsInItsManagerAndOnHome() {
		// This follows the same path as the brand test, for one category. Here the insert and
		// manager lists share one id.
		followFromHome(R.id.tv_leimu, R.id.grid_leimu, Activity_TypeInsert.class, R.id.type_listview, "男装",
				Activity_TypeManager.class, R.id.type_listview);
	}

	@Test
	public void aStoreFollowedFromHomeShowsInItsManagerAndOnHome() {
		// For stores, the insert list and the manager list have different ids.
		followFromHome(R.id.tv_maichang, R.id.grid_maichang, Activity_ShopInsert.class, R.id.shop_listview, "国贸商城",
				Activity_ShopManager.class, R.id.shop_m_listview);
	}

	@Test
	public void followedItemsShowAsFollowedAndATapUnfollows() {
		// Each screen's tapped row is already followed here, so the tap answers with the unfollow
		// toast instead of the follow one.
		followed(Type.BRAND, 1);
		followed(Type.LIFE, 11);
		followed(Type.STORE, 4);
		tapRow(start(Activity_BrandSearch.class, search("N")), R.id.manager_listview, "耐克", "取消成功");
		tapRow(start(Activity_TypeInsert.class), R.id.type_listview, "男装", "取消成功");
		tapRow(start(Activity_ShopInsert.class), R.id.shop_listview, "国贸商城", "取消成功");
	}

	@Test
	public void draggingARowSavesTheNewOrder() {
		followed(Type.BRAND, 1, 2, 3);
		Activity_BrandManager manager = start(Activity_BrandManager.class, manage(Activity_BrandManager.class));
		ListView list = manager.findViewById(R.id.brand_m_listview);
		waitFor(() -> list.getChildCount() == 3);
		// Dropping the first of three rows on the third moves it to the end and shifts the other
		// two up by one.
		drag(list, 0, 2);
		assertEquals(List.of("删除", "阿迪达斯", "删除", "优衣库", "删除", "耐克"), texts(list));
		manager.findViewById(R.id.showRight).performClick();
		// showRight switches to the saved list, which must already have the new order. The
		// application's update flag is then set by the server's answer to the sort.
		ListView saved = manager.findViewById(R.id.comp_brand_listview);
		waitFor(() -> saved.getChildCount() == 3);
		assertEquals(List.of("阿迪达斯", "Adidas", "优衣库", "Uniqlo", "耐克", "Nike"), texts(saved));
		assertTrue(HmcApplication.getInstance().isIs_update());
	}

	@Test
	public void anUnchangedOrderSendsNothing() {
		// Two stores are followed in this order and then left as they are.
		followed(Type.STORE, 4, 1);
		Activity_ShopManager manager = start(Activity_ShopManager.class, manage(Activity_ShopManager.class));
		ListView list = manager.findViewById(R.id.shop_m_listview);
		waitFor(() -> list.getChildCount() == 2);
		manager.findViewById(R.id.showRight).performClick();
		ListView saved = manager.findViewById(R.id.comp_shop_listview);
		waitFor(() -> saved.getChildCount() == 2);
		// A sort answered by the server would have marked the follows changed.
		assertFalse(HmcApplication.getInstance().isIs_update());
	}

	@Test
	public void unfollowingAfterTheConfirmRemovesTheRow() {
		followed(Type.LIFE, 11, 12);
		Activity_TypeManager manager = start(Activity_TypeManager.class, manage(Activity_TypeManager.class));
		ListView list = manager.findViewById(R.id.type_listview);
		waitFor(() -> list.getChildCount() == 2);
		// The delete icon reveals the row's delete control, which gives the row a second delete
		// text. That is why five texts are listed after the cancel.
		row(list, "男装").findViewById(R.id.img_del).performClick();
		// tap waits out the double-tap guard, because the icon was clicked just before.
		tap(row(list, "男装").findViewById(R.id.rel_del));
		// Cancelling the confirm dialog must keep the row.
		press("取消");
		assertEquals(List.of("删除", "男装", "删除", "删除", "女装"), texts(list));
		tap(row(list, "男装").findViewById(R.id.rel_del));
		// Confirming removes the row, but only once the server has answered with the unfollow
		// toast.
		press("确定");
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("删除", "女装"), texts(list));
		manager.findViewById(R.id.showRight).performClick();
		ListView saved = manager.findViewById(R.id.compile_type_listview);
		waitFor(() -> saved.getChildCount() > 0);
		assertEquals(List.of("女装"), texts(saved));
	}

	@Test
	public void aKeywordWithNoMatchShowsTheEmptyView() {
		// The search starts on the initial N, so the list has rows before a keyword with no match
		// empties it.
		Activity_BrandSearch search = start(Activity_BrandSearch.class, search("N"));
		ListView list = search.findViewById(R.id.manager_listview);
		waitFor(() -> list.getChildCount() > 0);
		keyword(search, "zzz");
		View empty = search.findViewById(R.id.rl_null);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void theServerRefusingAFollowShowsItsMessage() throws Exception {
		Activity_BrandSearch search = start(Activity_BrandSearch.class, search("U"));
		ListView list = search.findViewById(R.id.manager_listview);
		waitFor(() -> list.getChildCount() > 0);
		// The catalogue changes under the open list: the server restarts without brand 3.
		serveEdited(dataFile(), data -> data.replace("\"id\": 3, \"name\"", "\"id\": 93, \"name\""));
		// The tapped row's id is no longer in the restarted server's data, so the follow fails and
		// its failure toast shows.
		tapRow(search, R.id.manager_listview, "优衣库", "操作失败");
	}

	@Test
	public void aPullDownWithoutNetworkEndsTheRefresh() {
		followed(Type.BRAND, 1);
		followed(Type.LIFE, 11);
		Activity brands = start(Activity_BrandManager.class, manage(Activity_BrandManager.class));
		Activity types = start(Activity_TypeManager.class, manage(Activity_TypeManager.class));
		for (Activity manager : new Activity[] { brands, types }) {
			// The two manager screens keep their sortable lists under different ids.
			ListView sortable = manager.findViewById(manager == brands ? R.id.brand_m_listview : R.id.type_listview);
			waitFor(() -> sortable.getChildCount() > 0);
			// Each manager is switched to its saved list, so all four pull views below hold loaded
			// lists before the network goes away.
			manager.findViewById(R.id.showRight).performClick();
		}
		Activity[] screens = { brands, types, start(Activity_ShopInsert.class), start(Activity_TypeInsert.class) };
		int[] lists = { R.id.comp_brand_listview, R.id.compile_type_listview, R.id.shop_listview, R.id.type_listview };
		int[] pulls = { R.id.comp_brand_refresh_view, R.id.main_pull_refresh_view, R.id.shop_refresh_view, R.id.type_refresh_view };
		for (int i = 0; i < screens.length; i++) {
			ListView list = screens[i].findViewById(lists[i]);
			waitFor(() -> list.getChildCount() > 0);
		}
		// With no active network, each pull must end its refresh by itself.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		for (int i = 0; i < screens.length; i++) {
			ViewGroup pull = screens[i].findViewById(pulls[i]);
			pullDown(pull);
			// The pull view's first child shows right after the pull and must hide again once the
			// refresh ends.
			assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
			waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
		}
	}

	@Test
	public void answersChangeTheListsOnlyOnTheMainThread() throws Exception {
		// An empty initial starts the search with more than one row.
		Activity_BrandSearch search = start(Activity_BrandSearch.class, search(""));
		ListView found = search.findViewById(R.id.manager_listview);
		waitFor(() -> found.getChildCount() > 1);
		keyword(search, "优衣");
		// The check runs while the main thread is held, so an answer that changed the list from
		// its own thread would make the counts differ.
		answered(found);
		waitFor(() -> texts(found).equals(List.of("优衣库", "Uniqlo")));
		Activity_ShopInsert shops = start(Activity_ShopInsert.class);
		ListView list = shops.findViewById(R.id.shop_listview);
		waitFor(() -> list.getChildCount() == 5);
		// A store opens: the server restarts with a sixth one.
		serveEdited(dataFile(), data -> data.replace("\"stores\": [\n",
				"\"stores\": [\n{\"id\": 6, \"name\": \"新光天地\", \"district\": 3, \"lon\": 116.5, \"lat\": 39.9},"));
		pullDown(shops.findViewById(R.id.shop_refresh_view));
		// Lets a second of main-looper time pass, so that the pull's delayed work runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		answered(list);
		// After the refresh the list holds all six stores, including the new one.
		waitFor(() -> list.getCount() == 6);
	}

	@Test
	public void followsAnsweredWithoutABodyShowTheEmptyView() throws Exception {
		// Every request now gets an empty body, so each manager screen must show its empty view.
		answerAll("");
		for (Class<? extends Activity> type : List.of(Activity_ShopManager.class, Activity_TypeManager.class)) {
			View empty = start(type, manage(type)).findViewById(R.id.item_null);
			waitFor(() -> empty.getVisibility() == View.VISIBLE);
		}
	}

	/** Switches the screen to keyword mode and sends the keyword from the search box. */
	static void keyword(Activity screen, String word) {
		// layout_a switches the screen to keyword mode. The send action is then given to the
		// editor directly, as the keyboard's send key would.
		screen.findViewById(R.id.layout_a).performClick();
		EditText edit = screen.findViewById(R.id.edit_search);
		edit.setText(word);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Waits for the answer on its way without running the main thread: until that runs, a list agrees with its adapter. */
	static void answered(ListView list) throws InterruptedException {
		// The 300 ms sleep lets the request's thread start. The loop then polls every 20 ms until
		// no thread whose name starts with "api " is alive.
		Thread.sleep(300);
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("api "))) {
			Thread.sleep(20);
		}
		// The list and its adapter may only disagree once the main thread has run an answer.
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	void followFromHome(int tab, int gridId, Class<? extends Activity> insertType, int listId, String name,
			Class<? extends Activity> managerType, int managerList) {
		ActivityController<Activity_Wandian> home = Robolectric.buildActivity(Activity_Wandian.class).setup();
		Activity insert = more(home.get(), tab, gridId, insertType);
		tapRow(insert, listId, name, "添加成功");
		insert.findViewById(R.id.showRight).performClick();
		ListView list = follow(insert, managerType).findViewById(managerList);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(List.of("删除", name), texts(list));
		home.pause().resume();
		AdapterView<?> grid = home.get().findViewById(gridId);
		// After the resume, the newly followed item must lead the home grid.
		waitFor(() -> name.equals(((LeiMuInfo) grid.getItemAtPosition(0)).getName()));
	}

	/** Opens a home grid's last cell ("更多") once home has loaded for the device's place. */
	static <T extends Activity> T more(Activity home, int tabId, int gridId, Class<T> type) {
		home.findViewById(tabId).performClick();
		// The 1.5km text marks a home that has loaded, and the tab's grid must exist before it is
		// clicked.
		waitFor(() -> texts(home).contains("1.5km") && home.findViewById(gridId) != null);
		AdapterView<?> grid = home.findViewById(gridId);
		int last = grid.getCount() - 1;
		// No view is passed, so only the position and id reach the listener, both set to the last
		// index.
		grid.performItemClick(null, last, last);
		return follow(home, type);
	}

	static Intent manage(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("title", "关注");
	}

	static Intent search(String initial) {
		// The text extra holds the initial the list starts on. An empty one, as in the threading
		// test, lists more than one row.
		return new Intent(RuntimeEnvironment.getApplication(), Activity_BrandSearch.class)
				.putExtra("type", "list").putExtra("title", "热门品牌").putExtra("text", initial);
	}

	/** Follows made earlier by this device, through the offers service. */
	static void followed(String type, long... ids) {
		for (long id : ids) {
			// done is an array so the anonymous callback can set it and the waitFor lambda can
			// read it. Only a status of 1 ends the wait.
			boolean[] done = { false };
			ApiUtil.c.theme.addFocusOnCategory("device-1", type, id, new ApiCallBack<StatusBack>() {
				public Handler getHandler() {
					return null;
				}

				public void callback(ApiBack<StatusBack> response) {
					done[0] = response.getBack().getStatus() == 1;
				}
			});
			waitFor(() -> done[0]);
		}
	}

	/** Taps the follow mark of the row showing the name and waits for the answer's toast. */
	static void tapRow(Activity screen, int listId, String name, String toast) {
		ListView list = screen.findViewById(listId);
		waitFor(() -> list.getChildCount() > 0);
		// The toast is reset first, so a toast left by an earlier tap cannot end the wait.
		ShadowToast.reset();
		// rel is the row's follow mark.
		tap(row(list, name).findViewById(R.id.rel));
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A tap, later than the screens' double-tap guard (500 ms). */
	static void tap(View v) {
		// Waits 600 ms of wall time, which is 100 ms past the guard.
		long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
		v.performClick();
	}

	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows on screen are searched, and the first row whose texts include the name is
			// used.
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** Drags a row by its handle (relat) over another row and lifts the finger there. */
	static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.relat);
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		list.offsetDescendantRectToMyCoords(handle, r);
		// toY keeps the finger at the same point inside the handle and moves it by the difference
		// in row tops. With rows 100 px tall, dragging row 0 to row 2 moves the finger 200 px
		// down.
		float x = r.left + 5, y = r.centerY(), toY = y + list.getChildAt(to).getTop() - list.getChildAt(from).getTop();
		long t = SystemClock.uptimeMillis();
		// The down event on the handle starts the drag. The two moves, at later event times, carry
		// the row there, and the lift at toY drops it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
		settle();
	}

	/** Pulls a refresh view down from its top, past the distance that starts a refresh. */
	static void pullDown(View pull) {
		// The pull starts 10 px below the top and moves 400 px down in two steps.
		float x = pull.getWidth() / 2f, y = 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 400, 0));
	}

	/** Presses a button of the confirm dialog once it shows. */
	static void press(String button) {
		// A dialog must both exist and be showing before a button is looked up.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), button).performClick();
		// Pressing either button must close the dialog.
		assertFalse(dialog.isShowing());
	}

	static View find(View v, String text) {
		// The search is depth-first. A text view whose whole text equals the label is returned
		// before its children are searched, and null comes back when no view matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
