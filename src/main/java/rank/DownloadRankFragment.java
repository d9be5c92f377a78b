/*
 * Supplies RankFragment's three hooks for the download board. The type "download" goes into each
 * page request, MarketApi.parseAppBrief turns each row into an AppInfo, and AppCardAdapter shows
 * the rows, using the shared items list it is given.
 */
package rank;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AppCardAdapter;
import app.market.MarketApi;
import app.model.AppInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载人数排行: apps by downloads (rank?type=download).
 */
public class DownloadRankFragment extends RankFragment<AppInfo> {

    public DownloadRankFragment() {
        super("download");
    }

    @Override
    public AppInfo parse(JSONObject item) throws JSONException {
        return MarketApi.parseAppBrief(item);
    }

    @Override
    public RecyclerView.Adapter createAdapter(Context context, ArrayList<AppInfo> items) {
        return new AppCardAdapter(context, items);
    }
}
