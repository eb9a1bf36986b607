/*
 * Tests the store, category and brand pages, plus the product and search lists, under Robolectric
 * against the local offers server. Pages are either reached from the home grids through fromHome
 * or started directly with open and title and id extras. tapTab, search, back, close and pullDown
 * then drive them, together with filter and pullUp from SearchAndListsTest. Assertions mostly read
 * the texts under content_frame. The data file gains ten extra goods, so the store and brand pages
 * span more than one page.
 */
package com.quavivex.hmc;

import static com.quavivex.hmc.SearchAndListsTest.filter;
import static com.quavivex.hmc.SearchAndListsTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_Life;
import com.quavivex.hmc.activity.Activity_MaiChang;
import com.quavivex.hmc.activity.Activity_PinPai;
import com.quavivex.hmc.activity.Activity_Productlist;
import com.quavivex.hmc.activity.Activity_Search_Productlist;
import com.quavivex.hmc.activity.Activity_Wandian;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.bean.LeiMuInfo;
import com.quavivex.hmc.bean.Type;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import server.OffersServer;

/** Jobs 14 to 16: the store, category and brand pages with their right filter menus. */
public class PagesTest extends HostTest {

	/** The tests' data and ten more Nike running shoes (101 to 110) at 国贸商城, so a tab holds more than a page of 10. */
	@Override
	protected String dataFile() {
		// Reads the base data and appends the extra goods through Gson's lenient parsing, which
		// accepts unquoted keys and single quotes. The result goes to a temp file deleted at exit,
		// and any failure becomes an AssertionError.
		try {
			JsonObject d = JsonParser.parseString(Files.readString(Path.of(super.dataFile()))).getAsJsonObject();
			// With ids 100 + i for i from 1 to 10, the goods are 101 to 110, all in category 131,
			// brand 1 and store 4.
			for (int i = 1; i <= 10; i++)
				d.getAsJsonArray("goods").add(JsonParser.parseString("{id:" + (100 + i) + ",name:'耐克跑鞋" + i
						+ "',category:131,brand:1,stores:[4],price:'199',original:'299',unit:'双',start:'2025-01-01 00:00',end:'2030-12-31 22:00'}"));
			Path p = Files.createTempFile("pages", ".json");
			p.toFile().deleteOnExit();
			Files.writeString(p, d.toString());
			return p.toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Shows a home grid by its title, taps its item and starts the page that it asks for. */
	static <T extends Activity> T fromHome(int title, int grid, String name, Class<T> type) {
		// Clicks the title to show a grid, then polls until that grid exists and holds a LeiMuInfo
		// with the given name. at holds its position and stays -1 until it is found.
		Activity_Wandian home = start(Activity_Wandian.class);
		home.findViewById(title).performClick();
		int[] at = { -1 };
		waitFor(() -> {
			GridView g = home.findViewById(grid);
			for (int i = 0; g != null && i < g.getCount() && at[0] < 0; i++)
				if (name.equals(((LeiMuInfo) g.getItemAtPosition(i)).getName()))
					at[0] = i;
			return at[0] >= 0;
		});
		GridView g = home.findViewById(grid);
		// Clicks the found cell with both position and id set to that index, then returns the
		// activity the click started.
		g.performItemClick(g.getChildAt(at[0]), at[0], at[0]);
		return follow(home, type);
	}

	static <T extends Activity> T open(Class<T> type, String title, long id) {
		// Starts a page directly with title and id extras, skipping the home grid.
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("title", title).putExtra("id", id));
	}

	/**
	 * The tab strip is the indicator's first child, and i picks its i-th tab.
	 */
	static void tapTab(Activity page, int i) {
		((ViewGroup) ((ViewGroup) page.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(i).performClick();
	}

	static void search(Activity page, String word) {
		// The search icon shows the edit field, and the IME search action submits the word.
		page.findViewById(R.id.img_search).performClick();
		EditText edit = page.findViewById(R.id.edit_search);
		edit.setText(word);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static void back(Activity page) {
		// A down event followed by an up event makes one full back press.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theStorePagePagesFiltersAndATabNarrowsIt() {
		Activity_MaiChang page = fromHome(R.id.tv_maichang, R.id.grid_maichang, "国贸商城", Activity_MaiChang.class);
		View content = page.findViewById(R.id.content_frame);
		// The first page reaches 耐克跑鞋3 but not 耐克跑鞋4; pull-ups load the rest up to 耐克跑鞋10.
		waitFor(() -> texts(content).contains("耐克跑鞋3"));
		assertTrue(texts(content).containsAll(Arrays.asList("国贸商城", "服饰", "数码", "美食", "轻薄羽绒服", "速干T恤")));
		assertFalse(texts(content).contains("耐克跑鞋4"));
		assertTrue(pullUp(page.findViewById(R.id.refresh_view)));
		waitFor(() -> texts(content).contains("耐克跑鞋10"));
		// A category filter from the right menu narrows the page to running shoes, and pull-up
		// must keep paging within that filter.
		filter(page, "分类", "跑鞋");
		waitFor(() -> !texts(content).contains("轻薄羽绒服"));
		assertTrue(texts(content).containsAll(Arrays.asList("气垫跑鞋", "训练鞋", "耐克跑鞋7")));
		assertTrue(pullUp(page.findViewById(R.id.refresh_view)));
		waitFor(() -> texts(content).contains("耐克跑鞋10"));
		// Tab 1 shows another category, and the running shoes go.
		tapTab(page, 1);
		waitFor(() -> texts(content).contains("5G手机"));
		assertFalse(texts(content).contains("气垫跑鞋"));
	}

	@Test
	public void theCategoryPageShowsStoresByDistanceAndSearchesAKeyword() {
		Activity_Life page = fromHome(R.id.tv_leimu, R.id.grid_leimu, "运动鞋", Activity_Life.class);
		View content = page.findViewById(R.id.content_frame);
		waitFor(() -> texts(content).contains("轻跑鞋"));
		List<String> texts = texts(content);
		// The first ten texts in order are the header labels, the nearest store's distance, the
		// stores in a fixed order and then the first item.
		assertEquals(Arrays.asList("返回", "运动鞋", "筛选", "搜索", "距您当前:1.5km", "东方新天地", "西单大悦城", "国贸商城", "三里屯太古里", "轻跑鞋"),
				texts.subList(0, 10));
		tapTab(page, 2);
		waitFor(() -> texts(content).contains("篮球鞋"));
		// A keyword search replaces the tab's goods: basketball items remain and running shoes go.
		search(page, "篮球");
		waitFor(() -> !texts(content).contains("气垫跑鞋"));
		assertTrue(texts(content).containsAll(Arrays.asList("篮球", "篮球鞋")));
		assertFalse(texts(content).contains("轻跑鞋"));
	}

	@Test
	public void theBrandPagePagesAndAFilterFromTheRightMenuNarrowsIt() {
		Activity_PinPai page = fromHome(R.id.tv_pingpai, R.id.grid_pinpai, "耐克", Activity_PinPai.class);
		View content = page.findViewById(R.id.content_frame);
		waitFor(() -> texts(content).contains("耐克跑鞋7"));
		assertTrue(texts(content).containsAll(Arrays.asList("耐克", "服饰", "运动夹克", "篮球鞋")));
		assertTrue(pullUp(page.findViewById(R.id.refresh_view)));
		waitFor(() -> texts(content).contains("耐克跑鞋10"));
		filter(page, "分类", "跑鞋");
		waitFor(() -> !texts(content).contains("运动夹克"));
		assertTrue(texts(content).containsAll(Arrays.asList("气垫跑鞋", "耐克跑鞋9")));
		assertFalse(texts(content).contains("篮球鞋"));
		assertTrue(pullUp(page.findViewById(R.id.refresh_view)));
		waitFor(() -> texts(content).contains("耐克跑鞋10"));
	}

	@Test
	public void anOnSaleListBannerOpensItsThemesProductList() {
		// Opens store 3 directly. Clicking the first banner's title starts a theme's product list,
		// recognised by its count label 数码周(4).
		Activity_MaiChang page = open(Activity_MaiChang.class, "西单大悦城", 3);
		ViewGroup banners = page.findViewById(R.id.gallery_search);
		waitFor(() -> banners.getChildCount() > 0);
		banners.getChildAt(0).findViewById(R.id.head_image_title).performClick();
		Activity_Productlist list = follow(page, Activity_Productlist.class);
		waitFor(() -> texts(list).contains("数码周(4)"));
		assertTrue(texts(list).containsAll(Arrays.asList("智能手机X", "5G手机", "轻薄笔记本", "商务笔记本")));
	}

	/** A list closed with its back arrow, as the host ends it. */
	static void close(ActivityController<Activity_Productlist> list) {
		// Clicks the back arrow, then drives the controller through pause, stop and destroy so the
		// list is gone.
		list.get().findViewById(R.id.showLeft).performClick();
		list.pause().stop().destroy();
	}

	@Test
	public void aFilterChoiceReachesOnlyThePageInFront() {
		// a product list closed, then another one filtered
		Intent coats = new Intent(RuntimeEnvironment.getApplication(), Activity_Productlist.class).putExtra("title", "外套")
				.putExtra("typeId", 112L).putExtra("type", Type.CLASS);
		// A first list is loaded and closed. The filter on the second list must then change only
		// that list's count, from 14 to 2.
		ActivityController<Activity_Productlist> first = Robolectric.buildActivity(Activity_Productlist.class, coats).setup();
		waitFor(() -> texts(first.get()).contains("外套(2)"));
		close(first);
		// Copies the coats intent and replaces its title and typeId.
		Activity_Productlist shoes = start(Activity_Productlist.class, new Intent(coats).putExtra("title", "跑鞋").putExtra("typeId", 131L));
		waitFor(() -> texts(shoes).contains("跑鞋(14)"));
		filter(shoes, "品牌", "阿迪达斯");
		waitFor(() -> texts(shoes).contains("跑鞋(2)"));
		settle();
		// a store page under its banner's list: the list closed, the store's own menu filters the store
		ActivityController<Activity_MaiChang> store = Robolectric.buildActivity(Activity_MaiChang.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_MaiChang.class).putExtra("title", "西单大悦城").putExtra("id", 3L)).setup();
		ViewGroup banners = store.get().findViewById(R.id.gallery_search);
		View content = store.get().findViewById(R.id.content_frame);
		waitFor(() -> banners.getChildCount() > 0 && texts(content).contains("纯棉衬衫"));
		List<String> shown = texts(content);
		banners.getChildAt(0).findViewById(R.id.head_image_title).performClick();
		// Pausing the store puts the theme list in front. That list is built from the next intent
		// the store's shadow started.
		store.pause();
		ActivityController<Activity_Productlist> theme = Robolectric.buildActivity(Activity_Productlist.class,
				shadowOf(store.get()).getNextStartedActivity()).setup();
		waitFor(() -> texts(theme.get()).contains("数码周(4)"));
		filter(theme.get(), "品牌", "苹果");
		waitFor(() -> texts(theme.get()).contains("数码周(2)"));
		settle();
		close(theme);
		// After the theme list is filtered and closed, the resumed store must show the same texts
		// as before, and its own menu must still filter it.
		store.resume();
		settle();
		assertEquals(shown, texts(content));
		filter(store.get(), "分类", "跑鞋");
		waitFor(() -> !texts(content).contains("纯棉衬衫"));
		assertTrue(texts(content).containsAll(Arrays.asList("训练鞋", "运动板鞋")));
	}

	@Test
	public void theLastPageTurnsPullUpOffAndAnEmptyAnswerShowsNoGoods() {
		Activity_MaiChang page = open(Activity_MaiChang.class, "国贸商城", 4);
		View content = page.findViewById(R.id.content_frame);
		waitFor(() -> texts(content).contains("轻薄羽绒服"));
		// Tab 1 fits on one page, so pullUp returns false. A search with no match then shows the
		// no-goods text.
		tapTab(page, 1);
		waitFor(() -> texts(content).contains("5G手机"));
		assertFalse(pullUp(page.findViewById(R.id.refresh_view)));
		search(page, "没有的");
		waitFor(() -> texts(content).contains("暂无商品"));
		assertFalse(texts(content).contains("5G手机"));
	}

	@Test
	public void backClosesTheSearchBarBeforeThePage() {
		// For each of the three page types, the first back press hides the search bar and shows
		// layout_a again. The second press finishes the page.
		for (Class<? extends Activity> type : Arrays.asList(Activity_MaiChang.class, Activity_Life.class, Activity_PinPai.class)) {
			Activity page = open(type, "耐克", 1);
			page.findViewById(R.id.img_search).performClick();
			back(page);
			assertEquals(View.VISIBLE, page.findViewById(R.id.layout_a).getVisibility());
			assertFalse(page.isFinishing());
			back(page);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void aFailedAnswerLeavesAListToPullOn() throws Exception {
		List<Activity> pages = Arrays.asList(open(Activity_MaiChang.class, "国贸商城", 4), open(Activity_Life.class, "运动鞋", 13),
				open(Activity_PinPai.class, "耐克", 1));
		for (Activity page : pages)
			waitFor(() -> texts(page).contains("气垫跑鞋") || texts(page).contains("轻跑鞋"));
		// With the server down, tapping tab 0 must raise a toast on each page. The pull-up after
		// it must leave the no-goods text shown.
		server.stop(0);
		for (Activity page : pages) {
			ShadowToast.reset();
			tapTab(page, 0);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			pullUp(page.findViewById(R.id.refresh_view));
			settle();
			assertTrue(texts(page).contains("暂无商品"));
		}
	}

	@Test
	public void backClosesTheRightMenuBeforeThePage() {
		for (Class<? extends Activity> type : Arrays.asList(Activity_MaiChang.class, Activity_Life.class, Activity_PinPai.class)) {
			Activity page = open(type, "耐克", 1);
			page.findViewById(R.id.showRight).performClick();
			back(page);
			assertFalse(page.isFinishing());
			back(page);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void aFailedNextPageKeepsTheGoodsShown() {
		List<Activity> pages = Arrays.asList(open(Activity_MaiChang.class, "国贸商城", 4), open(Activity_Life.class, "运动鞋", 13),
				open(Activity_PinPai.class, "耐克", 1));
		// The category page moves to tab 2 first. Each page is then awaited on its own item:
		// 耐克跑鞋3, 篮球鞋 and 耐克跑鞋7.
		waitFor(() -> texts(pages.get(1)).contains("轻跑鞋"));
		tapTab(pages.get(1), 2);
		List<String> shownOn = Arrays.asList("耐克跑鞋3", "篮球鞋", "耐克跑鞋7");
		for (int i = 0; i < 3; i++) {
			Activity page = pages.get(i);
			String name = shownOn.get(i);
			waitFor(() -> texts(page).contains(name));
		}
		// With the server stopped, each pull-up must still start and return true, fail with a
		// toast, and leave the content texts unchanged.
		server.stop(0);
		for (Activity page : pages) {
			List<String> shown = texts(page.findViewById(R.id.content_frame));
			ShadowToast.reset();
			assertTrue(pullUp(page.findViewById(R.id.refresh_view)));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			settle();
			assertEquals(shown, texts(page.findViewById(R.id.content_frame)));
		}
	}

	static void pullDown(View refresh) {
		// Presses at the centre, moves down 30 and then 300 pixels, and releases at the lower
		// point.
		float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + 30, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + 300, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 300, 0));
	}

	@Test
	public void anOfflineStartLeavesAListToPullOnAndASearchToTouch() throws Exception {
		// For each page type, an unknown id 99 shows the no-goods text while the server is up.
		for (Class<? extends Activity> type : Arrays.asList(Activity_MaiChang.class, Activity_Life.class, Activity_PinPai.class)) {
			Activity none = open(type, "没有的", 99); // a page without goods has no tabs
			waitFor(() -> texts(none).contains("暂无商品"));
		}
		// With the server down, the three pages open and at least three toasts appear. Pull-down
		// and pull-up must not finish any page.
		server.stop(0);
		ShadowToast.reset();
		List<Activity> pages = Arrays.asList(open(Activity_MaiChang.class, "国贸商城", 4), open(Activity_Life.class, "运动鞋", 13),
				open(Activity_PinPai.class, "耐克", 1));
		waitFor(() -> ShadowToast.shownToastCount() >= 3);
		for (Activity page : pages) {
			pullDown(page.findViewById(R.id.refresh_view));
			settle();
			pullUp(page.findViewById(R.id.refresh_view));
			settle();
			assertFalse(page.isFinishing());
		}
		// After the restart, a search on the store page loads goods again, and a touch on its grid
		// must be handled.
		server = OffersServer.start(dataFile(), 18080);
		Activity store = pages.get(0);
		search(store, "跑鞋");
		waitFor(() -> texts(store).contains("气垫跑鞋"));
		store.findViewById(R.id.gridview_maichang_list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void aRecreatedPageShowsItsGoodsAgain() {
		// Six page types, each with a matching title, id and awaited text. Every intent carries
		// all the extras any of the types reads, and recreate must bring the same text back.
		List<Class<? extends Activity>> types = Arrays.asList(Activity_MaiChang.class, Activity_Life.class, Activity_PinPai.class,
				Activity_Productlist.class, Activity_Search_Productlist.class, Activity_CommodityDetails.class);
		List<String> titles = Arrays.asList("轻薄羽绒服", "轻跑鞋", "篮球鞋", "外套", "", "");
		List<String> goods = Arrays.asList("轻薄羽绒服", "轻跑鞋", "篮球鞋", "外套(2)", "鞋(16)", "王府井百货");
		long[] ids = { 4, 13, 1, 0, 0, 1 };
		for (int i = 0; i < types.size(); i++) {
			String name = goods.get(i);
			ActivityController<? extends Activity> page = Robolectric.buildActivity(types.get(i),
					new Intent(RuntimeEnvironment.getApplication(), types.get(i)).putExtra("title", titles.get(i)).putExtra("id", ids[i])
							.putExtra("typeId", 112L).putExtra("type", Type.CLASS).putExtra("word", "鞋")).setup();
			waitFor(() -> texts(page.get()).contains(name));
			page.recreate();
			waitFor(() -> texts(page.get()).contains(name));
		}
	}
}
