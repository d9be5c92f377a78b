/*
 * Shows the download routes for one app in a vertical RecyclerView. The app id comes from the
 * "appid" extra, and the screen closes when it is absent. Storage permissions are requested before
 * a background load task is handed this activity. The public fields routes, adapter and appId are
 * left for other code holding the activity.
 */
package moye.sinemarket.cxkcxkckx.activity.app;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.LoadTask;
import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;
import app.ui.adapter.AppDownloadAdapter;

import app.model.AppItem;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

public class AppDownloadListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AppDownloadAdapter adapter;
    public final ArrayList<AppItem> routes = new ArrayList<>();
    public int appId;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recycler);
        setToolbarTitle("线路列表");
        showBackButton(true);
        // The default -1 marks a missing extra, and the early return keeps the list and load from
        // being set up.
        appId = getIntent().getIntExtra("appid", -1);
        if(appId == -1) {
            finish();
            return;
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));

        // The permission request is made before the load task is launched.
        CloudCommandHandler.requestStoragePermissions(this);

        BackgroundLauncher.launchIo(new LoadTask(13, this));
    }
}
