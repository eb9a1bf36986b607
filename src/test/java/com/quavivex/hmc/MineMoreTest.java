/*
 * Drives the Mine and More screens under Robolectric against the offers server that HostTest
 * starts on port 18080: favourites, the guess-you-like grid and its paging, empty views, the image
 * cache, messages, feedback, about and rating. Each test starts an activity directly or follows
 * the Intent the last one asked for. It then polls with waitFor until answers from worker threads
 * have reached the main looper, and only then asserts. The helpers find views by their shown text
 * and read only the newest dialog from ShadowDialog, so they see just the dialog opened most
 * recently.
 */
package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmessage.android.apic.back.FavoriteAddBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.Activity_About;
import com.quavivex.hmc.activity.Activity_Advise;
import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_MessageCenterDetail;
import com.quavivex.hmc.activity.Activity_Mine;
import com.quavivex.hmc.activity.Activity_More;
import com.quavivex.hmc.activity.Activty_MessageCenter;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import server.OffersServer;

/** Jobs 23 to 29: the Mine tab (favourites, guess you like) and the More tab with its screens. */
public class MineMoreTest extends HostTest {

	/** Clicks the view under root whose text is the given one. */
	private static boolean click(View root, String text) {
		// The search is depth-first, and only a TextView whose whole text equals the given one
		// matches. A false result from performClick lets the search go on to later siblings.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (click(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// No match anywhere under root. Callers here ignore this result, so a missing button shows
		// up only as a later wait timing out.
		return false;
	}

	private static boolean dialogShows(String text) {
		// Only the newest dialog counts, and only while it is showing. The text must equal one
		// whole text collected by texts; a substring does not match.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
	}

	private static void favourite(long id, String name) {
		// Waiting for the name means the goods have loaded before the favourite image is tapped.
		// Nothing waits for the add itself to finish, so callers wait on what follows it.
		Activity_CommodityDetails detail = start(Activity_CommodityDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_CommodityDetails.class).putExtra("id", id));
		waitFor(() -> texts(detail).contains(name));
		detail.findViewById(R.id.img_shoucang).performClick();
		// The dialog is waited for rather than asserted at once, since it need not be up as soon
		// as the tap returns.
		waitFor(() -> dialogShows("确定"));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
	}

	/** Deletes the first message of the list after the confirm. */
	private static void deleteFirst(ListView list) {
		// findViewById returns the first iv_del in the list's child order, so the row deleted is
		// the topmost one laid out.
		list.findViewById(R.id.iv_del).performClick();
		// This is asserted without waiting: the confirm dialog is up as soon as the click returns.
		assertTrue(dialogShows("确定要删除吗？"));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
	}

	/** Opens Mine and, once its favourites (none) are in, the guess-you-like tab. */
	private static Activity_Mine guessYouLike() {
		Activity_Mine mine = start(Activity_Mine.class);
		// Once rl_null shows, the first favourites answer (with none) has landed, and only then is
		// the tab switched.
		waitFor(() -> mine.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.iv_guessLike).performClick();
		return mine;
	}

	@Test
	public void favouritesAddedOnDetailShowInMineWithTheirSaving() {
		favourite(1, "纯棉衬衫"); // saves 100
		favourite(2, "牛津纺衬衫"); // saves 30
		Activity_Mine mine = start(Activity_Mine.class);
		GridView grid = mine.findViewById(R.id.my_gridview);
		waitFor(() -> texts(grid).contains("牛津纺衬衫"));
		assertTrue(texts(grid).contains("纯棉衬衫"));
		// The total is the two savings added, 100 + 30 = 130.
		assertEquals("￥130元", ((TextView) mine.findViewById(R.id.tv_totalPrice)).getText().toString());
		// Position 0 gives goods 2, as the extra checked below shows: the favourite added second
		// is listed first.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(Activity_CommodityDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(2L, next.getLongExtra("id", 0));
	}

	@Test
	public void guessYouLikeListsTheGoodsNearestTheHostFirst() {
		GridView grid = guessYouLike().findViewById(R.id.gridview_guessyoulike);
		waitFor(() -> grid.getChildCount() > 0);
		// store 2 is the nearest to the host; its goods come first; a page holds 20 goods, one a cell
		assertEquals("碎花连衣裙", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText());
		assertEquals(20, grid.getChildCount());
	}

	@Test
	public void aTabTappedAgainAfterAPullUpShowsItsFirstPage() {
		Activity_Mine mine = guessYouLike();
		GridView related = mine.findViewById(R.id.gridview_guessyoulike);
		GridView favourites = mine.findViewById(R.id.my_gridview);
		PullToRefreshView pull = mine.findViewById(R.id.my_refresh_view);
		// Twenty is one page. After one pull-up the grid holds 24, so this host's data gives four
		// goods on page two.
		waitFor(() -> related.getChildCount() == 20);
		// Called directly, as the pull-up gesture would be, to ask for the next page.
		mine.onFooterRefresh(pull);
		waitFor(() -> related.getChildCount() == 24);
		mine.findViewById(R.id.iv_colllection).performClick();
		// Favourites are still none here, so the favourites tab shows rl_null. Going back to the
		// related tab must hide it again.
		waitFor(() -> mine.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.iv_guessLike).performClick();
		waitFor(() -> mine.findViewById(R.id.rl_null).getVisibility() == View.GONE);
		// After switching away and back, the grid holds the first page only, not the 24 from
		// before.
		assertEquals(20, related.getChildCount());

		// 22 favourites fill one page of 20 and leave two for the next page.
		addFavourites(22);
		mine.findViewById(R.id.iv_colllection).performClick();
		waitFor(() -> favourites.getChildCount() == 20);
		// A nonzero height checks that the cells are laid out, not only added.
		assertTrue(favourites.getChildAt(0).findViewById(R.id.framlayout).getHeight() > 0);
		mine.onFooterRefresh(pull);
		waitFor(() -> favourites.getChildCount() == 22);
		mine.findViewById(R.id.iv_guessLike).performClick();
		// settle gives the guess-you-like load time to finish, so its answer does not land after
		// the switch back.
		settle();
		mine.findViewById(R.id.iv_colllection).performClick();
		// The test waits for the count to leave 22 and then asserts 20, which shows the tab
		// reloaded its first page instead of keeping both pages.
		waitFor(() -> favourites.getChildCount() != 22);
		assertEquals(20, favourites.getChildCount());
	}

	@Test
	public void answersWithoutAListOrABodyShowTheEmptyView() throws Exception {
		// First an object without a list, then an empty body, which answerAll sends with no
		// content at all.
		for (String body : Arrays.asList("{}", "")) {
			answerAll(body);
			Activity_Mine mine = guessYouLike();
			// Right after opening, the newest dialog is the loading one. Its closing marks the
			// answer as handled.
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
			assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_null).getVisibility());
		}
	}

	@Test
	public void nextPagesWithoutAListKeepTheGoodsShown() throws Exception {
		Activity_Mine related = guessYouLike();
		GridView relatedGrid = related.findViewById(R.id.gridview_guessyoulike);
		waitFor(() -> relatedGrid.getChildCount() == 20);
		// 21 favourites make a second page holding one.
		addFavourites(21);
		Activity_Mine favourites = start(Activity_Mine.class);
		GridView favouritesGrid = favourites.findViewById(R.id.my_gridview);
		waitFor(() -> favouritesGrid.getChildCount() == 20);
		// the next pages of both tabs come without a list
		answerAll("{}");
		related.onFooterRefresh(related.findViewById(R.id.my_refresh_view));
		favourites.onFooterRefresh(favourites.findViewById(R.id.my_refresh_view));
		// There is no change to wait for, so settle gives both answers time to land before the
		// counts are checked.
		settle();
		assertEquals(20, relatedGrid.getChildCount());
		assertEquals(20, favouritesGrid.getChildCount());
	}

	@Test
	public void noFavouritesOrOfflineShowsTheEmptyView() {
		Activity_Mine mine = start(Activity_Mine.class);
		waitFor(() -> mine.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
		favourite(1, "纯棉衬衫");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the new Mine shows rl_null and the toast as soon as it
		// starts, so no wait is needed before the asserts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity_Mine offline = start(Activity_Mine.class);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_null).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.my_gridview).getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string._CHECKNETWORK),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreShowsTheImageCacheSizeAndClearsIt() {
		guessYouLike(); // shows 20 images
		File cache = new File(Environment.getExternalStorageDirectory(), "quavivex/data/LazyList");
		waitFor(() -> cache.list() != null && cache.list().length >= 20); // More shows 2 decimals of MB
		settle();
		Activity_More more = start(Activity_More.class);
		TextView size = more.findViewById(R.id.tv_clear);
		assertTrue(size.getText().toString(), size.getText().toString().matches(".+M")); // "0.00" shows as ""
		more.findViewById(R.id.rl_clear).performClick();
		// The success text carries the size that was read before the clear.
		assertTrue(dialogShows("成功清除缓存" + size.getText()));
		settle();
		// After the clear the size is zero, which shows as an empty text.
		assertEquals("", size.getText().toString());
		assertEquals(0.0, Activity_More.getDirSize(cache), 0);
	}

	@Test
	public void messagesListReadOpensDetailAndDeleteAfterConfirm() {
		Activity_More more = start(Activity_More.class);
		more.findViewById(R.id.rl_msg).performClick();
		Activty_MessageCenter center = follow(more, Activty_MessageCenter.class);
		TextView badge = center.findViewById(R.id.message_coin);
		ListView list = center.findViewById(R.id.mListView);
		waitFor(() -> texts(list).contains("版本更新"));
		// Reading one message drops the badge from (6) to (5) once the list is refreshed.
		assertEquals("(6)", badge.getText().toString());
		list.findViewById(R.id.rl_headall).performClick(); // the newest, from 客服小万
		Activity_MessageCenterDetail detail = follow(center, Activity_MessageCenterDetail.class);
		assertTrue(texts(detail).containsAll(Arrays.asList("客服小万", "2025-06-06")));
		// settle gives the detail's work time to finish before the list is asked for again.
		settle();
		center.onRefresh();
		waitFor(() -> "(5)".equals(badge.getText().toString()));
		deleteFirst(list);
		waitFor(() -> !texts(list).contains("版本更新") && texts(list).contains("咖啡季"));
		assertTrue(dialogShows("移出成功"));
	}

	@Test
	public void messagesComingAfterAnEmptyListShow() throws Exception {
		// The pattern uses (?s) so that . crosses lines, and the lazy .*? stops at the first }]
		// after "messages": [. This replaces the whole array with an empty one in a temporary
		// copy.
		serveEdited(dataFile(), data -> data.replaceAll("(?s)\"messages\": \\[.*?\\}\\]", "\"messages\": []"));
		Activty_MessageCenter center = start(Activty_MessageCenter.class);
		View empty = center.findViewById(R.id.rl_null);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		settle();
		server.stop(0);
		// The unedited file is served again on the same port, so the refresh that follows finds
		// the messages.
		server = OffersServer.start(dataFile(), 18080);
		center.onRefresh();
		ListView list = center.findViewById(R.id.mListView);
		waitFor(() -> texts(list).contains("版本更新"));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void serverRefusingADeleteShowsAHint() {
		ListView list = start(Activty_MessageCenter.class).findViewById(R.id.mListView);
		// Two message centres load the same list. Deleting through the first leaves the second
		// still showing a message the server no longer has.
		ListView stale = start(Activty_MessageCenter.class).findViewById(R.id.mListView);
		waitFor(() -> texts(list).contains("版本更新") && texts(stale).contains("版本更新"));
		deleteFirst(list);
		waitFor(() -> dialogShows("移出成功"));
		deleteFirst(stale); // already deleted on the server
		waitFor(() -> "无法删除".equals(ShadowToast.getTextOfLatestToast()));
		// A refused delete leaves the row in place.
		assertTrue(texts(stale).contains("版本更新"));
	}

	@Test
	public void feedbackOfThreeCharactersReachesTheServerAndShorterOnlyHints() {
		Activity_More more = start(Activity_More.class);
		more.findViewById(R.id.rl_advis).performClick();
		Activity_Advise advise = follow(more, Activity_Advise.class);
		EditText text = advise.findViewById(R.id.re_editext);
		text.setText("好用");
		// Two characters is under the minimum of three: the only result is a toast, and the null
		// latest dialog shows that nothing else was opened.
		advise.findViewById(R.id.recoment_id).performClick();
		settle();
		assertEquals("请至少输入3个字", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		text.setText("很好用");
		advise.findViewById(R.id.recoment_id).performClick();
		waitFor(() -> dialogShows("反馈成功"));
		// After the success dialog, the screen finishes by itself.
		waitFor(advise::isFinishing);
	}

	@Test
	public void aboutRowOpensTheAboutScreen() {
		Activity_More more = start(Activity_More.class);
		more.findViewById(R.id.rl_about).performClick();
		Activity_About about = follow(more, Activity_About.class);
		about.findViewById(R.id.bback_id).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void rateStartsAMarketLink() {
		Activity_More more = start(Activity_More.class);
		more.findViewById(R.id.rl_comment).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("market://details?id=com.quavivex.hmc", next.getDataString());
		// a device without a market app
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start(Activity_More.class).findViewById(R.id.rl_comment).performClick();
		assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
	}

	/** The device adds goods 1 to n to its favourites, as the goods detail does. */
	private static void addFavourites(long n) {
		for (long id = 1; id <= n; id++) {
			// The flag is a one-element array so the callback, which runs on another thread, can
			// set what the waiting lambda reads.
			boolean[] added = { false };
			ApiUtil.c.favorites.addFavorite(id, "device-1", new ApiCallBack<FavoriteAddBack>() {
				public Handler getHandler() { return null; }

				public void callback(ApiBack<FavoriteAddBack> response) { added[0] = true; }
			});
			// Each add is waited for before the next starts, so ids go in one at a time in order
			// from 1 to n.
			waitFor(() -> added[0]);
		}
	}
}
