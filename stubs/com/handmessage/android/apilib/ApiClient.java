// Stand-in for the offers service's client library (com.handmessage.android.apilib): the client with its call groups.
// Each call POSTs its named arguments as a JSON object to <baseUrl>api/<group>/<method> on a worker thread, maps the
// JSON answer onto the callback's type argument with Gson and hands the result to the callback.
package com.handmessage.android.apilib;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.handmessage.android.apic.back.*;
import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.common.ListVersionCodeBack;
import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apic.back.focuson.BrandHeadCharBack;
import com.handmessage.android.apic.back.focuson.DIYOnsaleListBack;
import com.handmessage.android.apic.back.focuson.FocusOnBaseBack;
import com.handmessage.android.apic.back.focuson.FocusOnManageBack;
import com.handmessage.android.apic.back.home.HomeStoreBack;
import com.handmessage.android.apic.back.home.TimePreferentBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
	private final String baseUrl, token;
	private final Gson gson = new Gson();
	public final Theme theme = new Theme();
	public final Sys system = new Sys();
	public final Near near = new Near();
	public final More more = new More();
	public final Favorites favorites = new Favorites();
	public final PushSys pushSys = new PushSys();

	public ApiClient(String baseUrl, String token) {
		this.baseUrl = baseUrl;
		this.token = token;
	}

	/**
	 * Sends args (name, value, name, value, …) to api/<path> on a worker thread. The answer goes to getHandler(),
	 * else to the calling thread's looper, else straight to the callback on the worker thread. A server that is down
	 * gives code 0, any other failure its HTTP code; getBack() is then null.
	 */
	private <T> void call(String path, ApiCallBack<T> cb, Object... args) {
		Looper looper = Looper.myLooper();
		Thread worker = new Thread(() -> {
			ApiBack<T> back;
			try {
				Map<String, Object> named = new LinkedHashMap<>();
				for (int i = 0; i < args.length; i += 2)
					named.put((String) args[i], args[i + 1]);
				HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + "api/" + path).openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(30000);
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				if (token != null)
					con.setRequestProperty("token", token);
				try (OutputStream out = con.getOutputStream()) {
					out.write(gson.toJson(named).getBytes(StandardCharsets.UTF_8));
				}
				int code = con.getResponseCode();
				InputStream in = code == 200 ? con.getInputStream() : con.getErrorStream();
				String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The callers subclass ApiCallBack<T> anonymously, so T is read off that subclass.
				Type type = ((ParameterizedType) cb.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
				back = code == 200 ? new ApiBack<T>(new ApiBackStatus(200, ""), gson.<T>fromJson(body, type))
						: new ApiBack<T>(new ApiBackStatus(code, body), null);
			} catch (Exception e) {
				back = new ApiBack<T>(new ApiBackStatus(0, e.getMessage() == null ? "" : e.getMessage()), null);
			}
			ApiBack<T> result = back;
			Handler handler = cb.getHandler();
			if (handler == null && looper != null)
				handler = new Handler(looper);
			if (handler != null)
				handler.post(() -> cb.callback(result));
			else
				cb.callback(result);
		}, "api " + path);
		worker.setDaemon(true);
		worker.start();
	}

	public class Theme {
		public void home(String device, double lon, double lat, ApiCallBack<HomeBack> cb) { call("theme/home", cb, "device", device, "lon", lon, "lat", lat); }
		public void recommendStoreList(double lon, double lat, int start, int limit, ApiCallBack<ListBack<HomeStoreBack>> cb) { call("theme/recommendStoreList", cb, "lon", lon, "lat", lat, "start", start, "limit", limit); }
		public void timePreferentList(double lon, double lat, int start, int limit, ApiCallBack<TimePreferentBack> cb) { call("theme/timePreferentList", cb, "lon", lon, "lat", lat, "start", start, "limit", limit); }
		public void onSaleDetailHit(String device, long id, double lon, double lat, ApiCallBack<OnSaleDetailBack> cb) { call("theme/onSaleDetailHit", cb, "device", device, "id", id, "lon", lon, "lat", lat); }
		public void focusOnCategoryList(String device, String type, ApiCallBack<List<FocusOnBaseBack>> cb) { call("theme/focusOnCategoryList", cb, "device", device, "type", type); }
		public void sortFocusOnCategory(String device, String type, String ids, ApiCallBack<StatusBack> cb) { call("theme/sortFocusOnCategory", cb, "device", device, "type", type, "ids", ids); }
		public void addFocusOnCategory(String device, String type, long id, ApiCallBack<StatusBack> cb) { call("theme/addFocusOnCategory", cb, "device", device, "type", type, "id", id); }
		public void cancelFocusOnCategory(String device, String type, long id, ApiCallBack<StatusBack> cb) { call("theme/cancelFocusOnCategory", cb, "device", device, "type", type, "id", id); }
		public void focusOnCategoryManage(String device, String type, String headChar, int start, int limit, ApiCallBack<ListBack<FocusOnManageBack>> cb) { call("theme/focusOnCategoryManage", cb, "device", device, "type", type, "headChar", headChar, "start", start, "limit", limit); }
		public void brandSearchList(String keyword, int start, int limit, ApiCallBack<ListBack<FocusOnManageBack>> cb) { call("theme/brandSearchList", cb, "keyword", keyword, "start", start, "limit", limit); }
		public void brandHeadCharList(ApiCallBack<List<BrandHeadCharBack>> cb) { call("theme/brandHeadCharList", cb); }
		public void sebrandOnsaleList(long id, String query, long tabId, String filterType, String filterCode, int start, int limit, double lon, double lat, ApiCallBack<DIYBrandListBack> cb) { call("theme/sebrandOnsaleList", cb, "id", id, "query", query, "tabId", tabId, "filterType", filterType, "filterCode", filterCode, "start", start, "limit", limit, "lon", lon, "lat", lat); }
		public void sestoreOnsaleList(long id, String query, long tabId, String filterType, String filterCode, int start, int limit, double lon, double lat, ApiCallBack<DIYStoreListBack> cb) { call("theme/sestoreOnsaleList", cb, "id", id, "query", query, "tabId", tabId, "filterType", filterType, "filterCode", filterCode, "start", start, "limit", limit, "lon", lon, "lat", lat); }
		public void secategoryOnsaleList(long id, String query, long tabId, String filterType, String filterCode, double lon, double lat, int start, int limit, ApiCallBack<DIYOnsaleListBack> cb) { call("theme/secategoryOnsaleList", cb, "id", id, "query", query, "tabId", tabId, "filterType", filterType, "filterCode", filterCode, "lon", lon, "lat", lat, "start", start, "limit", limit); }
		public void onSaleList(String device, String type, long typeId, String filterType, String filterCode, int start, int limit, ApiCallBack<ListFilterBack<OnSaleBack>> cb) { call("theme/onSaleList", cb, "device", device, "type", type, "typeId", typeId, "filterType", filterType, "filterCode", filterCode, "start", start, "limit", limit); }
		public void categoryFilterList(String type, long typeId, String query, long tabId, String filterCode, ApiCallBack<FilterTypeResponse> cb) { call("theme/categoryFilterList", cb, "type", type, "typeId", typeId, "query", query, "tabId", tabId, "filterCode", filterCode); }
		public void searchOnSale(String keyword, int start, int limit, String filterType, String filterCode, ApiCallBack<ListFilterBack<OnSaleBack>> cb) { call("theme/searchOnSale", cb, "keyword", keyword, "start", start, "limit", limit, "filterType", filterType, "filterCode", filterCode); }
	}

	public class Sys {
		public void version(int platform, ApiCallBack<CheckVersionBack> cb) { call("system/version", cb, "platform", platform); }
		public void category(ApiCallBack<ListVersionCodeBack<ClassBack>> cb) { call("system/category", cb); }
		public void store(ApiCallBack<ListVersionCodeBack<StoreBack>> cb) { call("system/store", cb); }
	}

	public class Near {
		public void nearbyOnSale(String device, int categoryId, double lon, double lat, int byDistance, int distanceMeter, int districtId, long storeId, int start, int limit, ApiCallBack<ListBack<NearOnSaleBack>> cb) { call("near/nearbyOnSale", cb, "device", device, "categoryId", categoryId, "lon", lon, "lat", lat, "byDistance", byDistance, "distanceMeter", distanceMeter, "districtId", districtId, "storeId", storeId, "start", start, "limit", limit); }
		public void nearbyTheme(String device, double lon, double lat, int distanceMeter, long storeId, int start, int limit, ApiCallBack<ListBack<NearThemeBack>> cb) { call("near/nearbyTheme", cb, "device", device, "lon", lon, "lat", lat, "distanceMeter", distanceMeter, "storeId", storeId, "start", start, "limit", limit); }
	}

	public class More {
		public void addFeedback(String device, String content, ApiCallBack<StatusBack> cb) { call("more/addFeedback", cb, "device", device, "content", content); }
		public void listMessage(String device, int start, int limit, ApiCallBack<ListBack<MessageBack>> cb) { call("more/listMessage", cb, "device", device, "start", start, "limit", limit); }
		public void readMessage(String device, int mid, ApiCallBack<StatusBack> cb) { call("more/readMessage", cb, "device", device, "mid", mid); }
		public void deleteMessage(String device, int mid, ApiCallBack<StatusBack> cb) { call("more/deleteMessage", cb, "device", device, "mid", mid); }
	}

	public class Favorites {
		public void listFavorite(String device, int status, int start, int limit, ApiCallBack<FavoriteList<OnSaleBack>> cb) { call("favorites/listFavorite", cb, "device", device, "status", status, "start", start, "limit", limit); }
		public void relatedFavorite(String device, double lon, double lat, int start, int limit, ApiCallBack<FavoriteRelatedListBack> cb) { call("favorites/relatedFavorite", cb, "device", device, "lon", lon, "lat", lat, "start", start, "limit", limit); }
		public void addFavorite(long id, String device, ApiCallBack<FavoriteAddBack> cb) { call("favorites/addFavorite", cb, "id", id, "device", device); }
		public void cancelFavorite(long id, String device, ApiCallBack<StatusBack> cb) { call("favorites/cancelFavorite", cb, "id", id, "device", device); }
	}

	public class PushSys {
		public void pushDetailTheme(String device, String pid, ApiCallBack<PushThemeBack> cb) { call("pushSys/pushDetailTheme", cb, "device", device, "pid", pid); }
	}
}
