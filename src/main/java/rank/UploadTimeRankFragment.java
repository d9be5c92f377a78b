/*
 * Supplies the rank screen with its upload-time list: the constructor hands "time" to
 * RankFragment, each JSON item becomes an AppInfo through MarketApi.parseAppBrief, whose
 * JSONException is left to the caller, and an AppCardAdapter shows the collected list.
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
 * 上传时间排行: apps by upload time (rank?type=time).
 */
public class UploadTimeRankFragment extends RankFragment<AppInfo> {

    public UploadTimeRankFragment() {
        super("time");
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
