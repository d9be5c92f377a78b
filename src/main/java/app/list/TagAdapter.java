/*
 * Shows AppTag entries as cards with a name and an icon loaded through Glide with disk caching.
 * Each bind attaches an IntentClickListener with code 7 that holds the adapter and the tag, so
 * that listener decides what a tap does. There is no entry animation and no recycle hook, unlike
 * AppCardAdapter.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.IntentClickListener;
import app.model.AppTag;

public final class TagAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<AppTag> items;

    public TagAdapter(Context context, ArrayList<AppTag> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagViewHolder holder = (TagViewHolder) viewHolder;
        AppTag tag = items.get(position);
        holder.name.setText(tag.name);
        // Glide.with(context) ties the load to that context's lifecycle, and into(holder.icon)
        // replaces any earlier request on the same view when a holder is rebound.
        com.bumptech.glide.Glide.with(context).asDrawable().load(tag.iconUrl).diskCacheStrategy(strategy.LoadStrategy.ALL)
                .into(holder.icon);
        // A new listener on each bind keeps a recycled card pointing at the tag now at its
        // position.
        holder.itemView.setOnClickListener(new IntentClickListener(7, this, tag));
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_tag_card, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Caches the tagIcon and tagName views of cell_tag_card so binds skip the lookup.
     */
    public static final class TagViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView name;

        public TagViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tagIcon);
            name = itemView.findViewById(R.id.tagName);
        }
    }

}
