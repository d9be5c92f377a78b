/*
 * Supplies the rank screen with its upload-count list: the constructor hands "upload" to
 * RankFragment, each JSON item becomes a UserInfo through ColorUtils.parseUser, and the collected
 * list is shown by a UserAdapter.
 */
package rank;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.model.UserInfo;
import app.ui.ColorUtils;

import java.util.ArrayList;

import list.UserAdapter;

import org.json.JSONObject;

/**
 * 上传数量排行: users by the number of apps they uploaded (rank?type=upload).
 */
public class UploadCountRankFragment extends RankFragment<UserInfo> {

    public UploadCountRankFragment() {
        super("upload");
    }

    @Override
    public UserInfo parse(JSONObject item) {
        return ColorUtils.parseUser(item);
    }

    @Override
    public RecyclerView.Adapter createAdapter(Context context, ArrayList<UserInfo> items) {
        return new UserAdapter(context, items);
    }
}
