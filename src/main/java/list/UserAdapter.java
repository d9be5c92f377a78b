/*
 * Shows users in the app-card row. AppViewHolder's name line gets the name, plus the tag when
 * present. The describe line gets the upload count. The icon gets the avatar, loaded by Glide,
 * center-cropped and then cropped to a circle. Each row slides in the first time a higher position
 * is bound, and a recycled row loses its image and click listener.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.R;

import app.list.AppCardAdapter;
import app.listener.IntentClickListener;
import app.model.UserInfo;

/**
 * User rows (upload-count leaderboard): avatar, name with tag, and the number of uploaded apps.
 * A row opens the user's page (IntentClickListener kind 8).
 */
public final class UserAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<UserInfo> items;
    /**
     * Highest position animated so far; -1 lets position 0 animate.
     */
    public int lastPosition = -1;

    /**
     * The list is kept, not copied, so its later changes show once the adapter is notified.
     */
    public UserAdapter(Context context, ArrayList<UserInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppCardAdapter.AppViewHolder holder = (AppCardAdapter.AppViewHolder) viewHolder;
        UserInfo user = items.get(position);
        // An empty tag shows the name alone; tag must not be null.
        holder.name.setText(user.tag.isEmpty() ? user.name : user.name + "  " + user.tag);
        holder.describe.setText("上传应用：" + user.uploadCount + " 个");
        com.bumptech.glide.Glide.with(context).asDrawable().load(user.avatarUrl).centerCrop()
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .diskCacheStrategy(strategy.LoadStrategy.ALL)
                .into(holder.icon);
        // Replaced on every bind, so a reused holder opens its current user.
        holder.itemView.setOnClickListener(new IntentClickListener(8, this, user));
        // Rows bound again while scrolling back up are not animated: after positions 0 to 9,
        // rebinding 3 shows no animation.
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.list_anim));
            lastPosition = position;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        AppCardAdapter.AppViewHolder holder = (AppCardAdapter.AppViewHolder) viewHolder;
        // So a reused row shows no old avatar while the next one loads.
        holder.icon.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public AppCardAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The app card row serves: its icon holds the avatar.
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_app_card, parent, false);
        return new AppCardAdapter.AppViewHolder(view);
    }
}
