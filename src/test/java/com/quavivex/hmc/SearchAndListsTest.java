/*
 * Drives the search screen with its history, the category tree and the product lists through
 * Robolectric, checking the texts shown once answers arrive from the offers server. Tests wait for
 * the answer's title with its count, such as 鞋(6), before checking the rest, since the goods come
 * in asynchronously. The static helpers hold steps that several tests repeat. Started activities
 * are not run by Robolectric, so each step reads the intent that a tap asked for and starts or
 * answers that activity by hand.
 */
package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.quavivex.hmc.activity.Activity_Productlist;
import com.quavivex.hmc.activity.Activity_Search;
import com.quavivex.hmc.activity.Activity_Search_Productlist;
import com.quavivex.hmc.activity.Activity_Shaixuan;
import com.quavivex.hmc.activity.Activity_Type;
import com.quavivex.hmc.activity.Activity_Wandian;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.activity.TabHomeActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.db.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.OffersServer;

/** Jobs 11 to 13: search with its history, the category tree, product lists and their filter menu. */
public class SearchAndListsTest extends HostTest {

	/** Scrolls the list to its end and pulls it up as a finger would; tells whether "release to load more" showed. */
	static boolean pullUp(View refresh) {
		// Lets main-looper tasks due within the next 500 ms run first, so the gesture acts on a
		// settled list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ScrollView s = (ScrollView) ((ViewGroup) refresh).getChildAt(1); // after the pull-down hint
		s.computeScroll(); // ends a smooth scroll, as the frame that the host does not draw would
		// The child's full height overshoots the last scroll position; ScrollView clamps it, which
		// leaves the view at its end, where a pull up can begin.
		s.scrollTo(0, s.getChildAt(0).getHeight());
		// Every event goes to the middle of the refresh view with down and event times of 0; only
		// the y coordinate changes.
		float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger first moves up 30 px, then to 300 px above where it went down, far enough for
		// the view to offer loading more.
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y - 30, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y - 300, 0));
		// The hint is read while the finger is still down, because the release below starts the
		// load and changes it.
		boolean hint = texts(refresh).contains("松开加载更多");
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - 300, 0));
		return hint;
	}

	/** In the right menu, picks a code of a filter row in Activity_Shaixuan, then taps OK. */
	static void filter(Activity page, String row, String code) {
		settle(); // the menu reloads its rows after each answer of the list
		page.findViewById(R.id.showRight).performClick();
		ListView rows = page.findViewById(R.id.sx_listview);
		waitFor(() -> texts(rows).contains(row));
		// Each filter row is assumed to give two texts, its name and its picked code, so text
		// index 2 is row 1.
		int r = texts(rows).indexOf(row) / 2;
		// getChildAt(r) matches position r only while the menu is not scrolled.
		rows.performItemClick(rows.getChildAt(r), r, r);
		// The row's tap asks for Activity_Shaixuan with a result; its intent is started by hand so
		// the codes page gets the row's extras.
		Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity_Shaixuan sx = start(Activity_Shaixuan.class, next);
		ListView codes = sx.findViewById(R.id.lv_shaixuan);
		// Each code row gives one text, so its index is its position; a code that is not shown
		// gives -1 and no child.
		int c = texts(codes).indexOf(code);
		codes.performItemClick(codes.getChildAt(c), c, c);
		assertTrue(sx.isFinishing());
		// Hands the codes page's result back to the list under the intent it was started with, as
		// the host would on return.
		shadowOf(page).receiveResult(next, shadowOf(sx).getResultCode(), shadowOf(sx).getResultIntent());
		settle();
		// The picked code now stands in its row, which shows that the result reached the menu
		// before OK is tapped.
		assertTrue(texts(rows).contains(code));
		page.findViewById(R.id.right_layout).performClick();
	}

	static Activity_Search_Productlist search(Activity_Search search, String word) {
		((EditText) search.findViewById(R.id.edit_search)).setText(word);
		search.findViewById(R.id.btn_search).performClick();
		// follow starts the activity that the search tap asked for, as the given class.
		return follow(search, Activity_Search_Productlist.class);
	}

	static List<String> history(Activity_Search search) {
		// Runs pending main-looper work so the history list reflects the last change; each row
		// gives its word and its 删除 label.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(search.findViewById(R.id.lv_history));
	}

	@Test
	public void aKeywordListsTheMatchingGoodsStandsInTheHistoryAndAFilterNarrowsIt() {
		Activity_Search search = start(Activity_Search.class);
		Activity_Search_Productlist list = search(search, "鞋");
		View content = list.findViewById(R.id.content_frame);
		waitFor(() -> texts(content).contains("鞋(6)"));
		assertTrue(texts(content).containsAll(Arrays.asList("气垫跑鞋", "篮球鞋", "运动板鞋")));
		assertFalse(texts(content).contains("纯棉衬衫"));
		// After one search the word stands once in the history, with its delete label.
		assertEquals(Arrays.asList("鞋", "删除"), history(search));
		filter(list, "分类", "篮球鞋");
		waitFor(() -> texts(content).contains("鞋(2)"));
		settle();
		// The exact order pins the header (back, title, filter button, picked code), then the only
		// two goods matching 篮球鞋, each with its prices.
		assertEquals(Arrays.asList("返回", "鞋(2)", "筛选", "篮球鞋", "￥899", "￥1299", "实战篮球鞋", "￥399"), texts(content));
	}

	@Test
	public void anEmptyAnswerShowsNoGoodsAndLeaves() {
		Activity_Search_Productlist list = search(start(Activity_Search.class), "没有的");
		waitFor(() -> texts(list).contains("没有的(0)"));
		assertTrue(texts(list).contains("暂无商品"));
		settle();
		// An empty answer ends the list page after settling, unlike a filtered list, which stays
		// open.
		assertTrue(list.isFinishing());
	}

	@Test
	public void historyRowsSearchAgainAndAreDeletedOneByOneOrAll() {
		Activity_Search search = start(Activity_Search.class);
		search(search, "鞋");
		search(search, "咖啡");
		ListView rows = search.findViewById(R.id.lv_history);
		// The newer search comes first.
		assertEquals(Arrays.asList("咖啡", "删除", "鞋", "删除"), history(search));
		// Position 1 is the older word 鞋; tapping it searches again with it as the "word" extra
		// without moving it to the top.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("鞋", shadowOf(search).getNextStartedActivity().getStringExtra("word"));
		assertEquals(Arrays.asList("咖啡", "删除", "鞋", "删除"), history(search));
		// The delete label of row 0 removes only 咖啡.
		rows.getChildAt(0).findViewById(R.id.tv_del).performClick();
		assertEquals(Arrays.asList("鞋", "删除"), history(search));
		search.findViewById(R.id.tv_clear).performClick();
		assertEquals(Arrays.asList(), history(search));
	}

	@Test
	public void theTreeShowsThreeLevelsAndALeafOpensItsProductList() {
		start(TabHomeActivity.class);
		Activity_Wandian home = start(Activity_Wandian.class);
		home.findViewById(R.id.showRight).performClick();
		Activity_Type type = follow(home, Activity_Type.class);
		ListView tree = type.findViewById(R.id.class_listivew_id);
		waitFor(() -> texts(tree).equals(Arrays.asList("服饰", "数码", "美食")));
		// Opening 服饰 adds its second-level names and, after them, the third-level names of the
		// open group to the tree's texts.
		tree.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("服饰", "男装", "女装", "运动鞋", "衬衫", "外套", "数码", "美食"), texts(tree));
		ListView third = tree.getChildAt(0).findViewById(R.id.goodsclassy_child_listview2);
		// Position 1 of the third list is 外套, so the product list titled 外套(2) opens.
		third.performItemClick(third.getChildAt(1), 1, 1);
		Activity_Productlist list = follow(type, Activity_Productlist.class);
		waitFor(() -> texts(list).contains("外套(2)"));
		assertTrue(texts(list).containsAll(Arrays.asList("轻薄羽绒服", "运动夹克")));
	}

	@Test
	public void aTreeThatFailedToComeIsAskedForAgain() throws Exception {
		// the server answers the version, but the tree fails (its data has no categories)
		serveEdited(dataFile(), data -> data.replace("\"categories\":", "\"none\":"));
		start(Activity_Type.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closes once the failed tree answer has been handled.
		waitFor(() -> !loading.isShowing());
		server.stop(0);
		// Serves the unedited data on the same port, so the next Activity_Type can get the full
		// tree.
		server = OffersServer.start(dataFile(), 18080);
		// A new Activity_Type asks again, so the failed answer left nothing saved that would stop
		// a fresh request.
		ListView tree = start(Activity_Type.class).findViewById(R.id.class_listivew_id);
		waitFor(() -> texts(tree).equals(Arrays.asList("服饰", "数码", "美食")));
	}

	@Test
	public void anUnchangedCategoryVersionShowsTheTreeFromTheDatabase() {
		ConfigEntity config = MyConfig.LoadConfig(RuntimeEnvironment.getApplication());
		// With the saved category version at 1 and a local row in the database, the page is
		// expected to show the database's tree rather than the server's.
		config.categoryClassInt = 1;
		MyConfig.SaveConfig(RuntimeEnvironment.getApplication(), config);
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.open();
		ContentValues row = new ContentValues();
		row.put("id", "9");
		row.put("name", "本地分类");
		row.put("iconUrl", "img/cat9");
		row.put("fatherId", "0");
		row.put("level", "1");
		db.insertClases(row);
		ListView tree = start(Activity_Type.class).findViewById(R.id.class_listivew_id);
		waitFor(() -> !texts(tree).isEmpty());
		settle();
		// Only the local row shows, even after settling, so no server tree replaced it.
		assertEquals(Arrays.asList("本地分类"), texts(tree));
	}

	@Test
	public void theProductListPagesAndAFilterNarrowsIt() {
		Activity_Productlist list = start(Activity_Productlist.class, new Intent(RuntimeEnvironment.getApplication(),
				Activity_Productlist.class).putExtra("title", "服饰").putExtra("typeId", 1L).putExtra("type", Type.CLASS));
		View content = list.findViewById(R.id.content_frame);
		// The list holds 14 goods, but the first page lacks 运动板鞋; the pull up loads the page that
		// has it.
		waitFor(() -> texts(content).contains("服饰(14)"));
		assertTrue(texts(content).contains("篮球鞋"));
		assertFalse(texts(content).contains("运动板鞋"));
		assertTrue(pullUp(list.findViewById(R.id.mid_refresh_view)));
		waitFor(() -> texts(content).contains("运动板鞋"));
		filter(list, "品牌", "无印良品");
		waitFor(() -> texts(content).contains("服饰(2)"));
		settle();
		assertEquals(Arrays.asList("返回", "服饰(2)", "筛选", "牛津纺衬衫", "￥129", "￥159", "碎花连衣裙", "￥269"), texts(content));
		// A list that has goods stays open after filtering.
		assertFalse(list.isFinishing());
	}
}
