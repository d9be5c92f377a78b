/*
 * Binds the update list to rows that reuse AppCardAdapter's card layout and holder. Each bind
 * loads the icon with Glide, sets a new click listener for the current item, and plays the list
 * animation the first time a position is reached. Recycling clears the icon and listener so a
 * reused row shows nothing stale.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.model.AppInfo;

/**
 * Rows of the update list: icon, name and "old -> new" version (MarketApi.getUpdateList puts it in
 * versionName). A row opens AppUpdateDialogFragment (AdapterClickListener, default kind).
 */
public final class AppManageAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<AppInfo> items;
    /**
     * The furthest position animated so far; it starts at -1 so the first row, position 0,
     * animates.
     */
    public int lastPosition = -1;

    public AppManageAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders come from onCreateViewHolder, so this cast always matches.
        AppCardAdapter.AppViewHolder holder = (AppCardAdapter.AppViewHolder) viewHolder;
        AppInfo appInfo = items.get(position);
        holder.name.setText(appInfo.appName);
        holder.describe.setText(appInfo.versionName);
        // The icon is center-cropped to the view.
        com.bumptech.glide.Glide.with(context).asDrawable().load(appInfo.appIcon).diskCacheStrategy(strategy.LoadStrategy.ALL)
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new CenterCrop(), true))
                .into(holder.icon);
        // Replaced on every bind, so a reused holder opens the dialog of its current item.
        holder.itemView.setOnClickListener(new AdapterClickListener(this, appInfo, position, 1));
        // Only rows beyond the furthest one reached animate: binding 0 to 5 animates each of them,
        // but scrolling back and binding 3 again does not.
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.list_anim));
            lastPosition = position;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        AppCardAdapter.AppViewHolder holder = (AppCardAdapter.AppViewHolder) viewHolder;
        // Dropping the drawable and listener keeps a recycled row from showing or opening its
        // former item until it is bound again.
        holder.icon.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public AppCardAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_app_card, parent, false);
        return new AppCardAdapter.AppViewHolder(view);
    }
}
