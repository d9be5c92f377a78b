/*
 * Reads the market's home content from the server address given by CloudCommandHandler: the banner
 * list, the list of home buttons and the body of one page. Every call blocks on HttpClient.getJson
 * and lets IOException and JSONException reach the caller. fetchList and fetchPage show the
 * server's code and message in a toast when the code is not 0, but they still read whatever data
 * came with it. fetchButtons does not look at the code at all.
 */
package app.api;

import android.view.View;

import app.market.MarketApi;
import app.model.ButtonItem;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.SineMarket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home banners and pages. Blocking calls: run them off the main thread.
 */
public final class ApiClient {

    /**
     * The home banners (GET banner): each {banner: image address, actions: [...]}. Empty when the
     * server has none.
     */
    public static JSONArray fetchList() throws IOException, JSONException {
        JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "banner");
        // A non-zero code only raises a toast; the method goes on and returns the data, or an
        // empty list when there is none.
        if (json.optInt("code") != 0) {
            ToastHelper.showToast(SineMarket.appContext, json.optString("code") + ":" + json.optString("msg"));
        }
        if (json.isNull("data")) {
            return new JSONArray();
        }
        // data may be the banner array itself or an object holding it under list; an object
        // without list gives an empty array.
        Object data = json.get("data");
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        JSONArray list = ((JSONObject) data).optJSONArray("list");
        return list == null ? new JSONArray() : list;
    }

    /**
     * The home buttons (GET page/list): one a page, with its id and title, in place of items.
     */
    public static void fetchButtons(ArrayList<ButtonItem> items) throws IOException, JSONException {
        JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "page/list");
        // Unlike fetchList, a data object without list throws JSONException here, and so does data
        // that is not an object.
        JSONArray list = json.isNull("data") ? new JSONArray() : json.getJSONObject("data").getJSONArray("list");
        // The list is emptied only after the server has answered, so a network failure leaves the
        // caller's items as they were; a bad entry part way through leaves the entries read so
        // far.
        items.clear();
        for (int i = 0; i < list.length(); i++) {
            ButtonItem button = new ButtonItem();
            button.pageId = list.getJSONObject(i).getInt("id");
            button.title = list.getJSONObject(i).getString("title");
            items.add(button);
        }
    }

    /**
     * Checks that the view the banners go into still exists (the fragment may have been closed
     * while the list loaded); throws IllegalStateException when it does not, so nothing is posted.
     */
    public static void prepare(View view) {
        if (view == null) {
            throw new IllegalStateException("the home view is gone");
        }
    }

    /**
     * One page (GET page?id=): title, content, time, its apps and images; null when there is no
     * such page.
     */
    public static ButtonItem fetchPage(int id) throws IOException, JSONException {
        JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "page?id=" + id);
        if (json.optInt("code") != 0) {
            ToastHelper.showToast(SineMarket.appContext, json.optString("code") + ":" + json.optString("msg"));
        }
        if (json.isNull("data")) {
            return null;
        }
        JSONObject data = json.getJSONObject("data");
        ButtonItem page = new ButtonItem();
        page.pageId = data.optInt("id", id);
        // title, content and time are required: a missing one throws JSONException and no page is
        // returned, while apps and images may be absent.
        page.title = data.getString("title");
        page.content = data.getString("content");
        page.time = data.getLong("time");
        JSONArray apps = data.optJSONArray("apps");
        if (apps != null) {
            for (int i = 0; i < apps.length(); i++) {
                page.apps.add(MarketApi.parseAppBrief(apps.getJSONObject(i)));
            }
        }
        JSONArray images = data.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                page.images.add(images.getString(i));
            }
        }
        return page;
    }
}
