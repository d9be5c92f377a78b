/*
 * Lists available app updates and a separate set of ignored updates. refreshList shows the
 * progress view, hides the list and the empty tip, then hands a background load task this
 * activity. populateIgnoreList rebuilds the ignored-app cards from a JSON array stored in
 * preferences. onCreate calls refreshList before populateIgnoreList.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.EntryClickListener;
import app.listener.LoadTask;
import app.support.BackgroundLauncher;
import app.support.Prefs;

import app.model.AppInfo;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public ArrayList<AppInfo> updateItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update_list);
        setToolbarTitle("更新列表");
        showBackButton(true);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());
        refreshList();
        populateIgnoreList();
    }

    /**
     * Cards are built from the data_appupdate_ignore preference, which defaults to "[]" and is
     * read as an array of objects with app_name and version_name.
     */
    public void populateIgnoreList(){
        try{
            LinearLayout linearLayout = findViewById(R.id.linearLayout);
            // Clearing first lets this be called again without doubling the cards.
            linearLayout.removeAllViews();
            JSONArray jsonArray = new JSONArray(Prefs.getString("data_appupdate_ignore", "[]"));
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each card reuses the app-card layout with its icon hidden, and its description
                // shows the version plus a tap-to-remove hint.
                View card = LayoutInflater.from(this).inflate(R.layout.cell_app_card, linearLayout, false);
                card.findViewById(R.id.appIcon).setVisibility(View.GONE);
                ((TextView)card.findViewById(R.id.appName)).setText(jsonObject.getString("app_name"));
                ((TextView)card.findViewById(R.id.appDescribe)).setText(jsonObject.getString("version_name") + "  (点击移除)");
                // The click listener gets the entry, the container and mode 0, so it has what it
                // needs to act on this card.
                card.setOnClickListener(new EntryClickListener(this, jsonObject, linearLayout, 0));
                linearLayout.addView(card);
            }
            // The second empty tip is shown only when the stored array has no entries.
            if(jsonArray.length() < 1) this.findViewById(R.id.empty_tip2).setVisibility(View.VISIBLE);
            else this.findViewById(R.id.empty_tip2).setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void refreshList(){
        // The progress view is shown, and the list and empty tip hidden, before the load is
        // started.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.empty_tip).setVisibility(View.GONE);
        BackgroundLauncher.launchIo(new LoadTask(12, this));
    }

}
