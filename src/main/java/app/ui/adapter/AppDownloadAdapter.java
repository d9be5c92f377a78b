/*
 * Shows each app item's name as a button-style row in a RecyclerView. Every row's click is handed
 * to a ClickActionListener built with the code 4, this adapter and the row's item. Rows are
 * inflated from cell_btn, and the holder keeps the title view for reuse.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppDetail;
import app.model.AppItem;
import app.listener.ClickActionListener;

import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.app.AppDownloadListActivity;

public final class AppDownloadAdapter extends RecyclerView.Adapter {
    public final Context context;

    public final AppDetail callback;

    public final List<AppItem> apps;
    /**
     * The list passed in is kept by reference, not copied, so the caller's later changes to it are
     * what the adapter reads.
     */
    public AppDownloadAdapter(AppDownloadListActivity appDownloadListActivity, ArrayList<AppItem> data, AppDetail appDetail) {
        this.context = appDownloadListActivity;
        this.apps = data;
        this.callback = appDetail;
    }
    @Override
    public final int getItemCount() {
        return apps.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast works because onCreateViewHolder creates only AppViewHolder instances.
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        final AppItem appItemBean = apps.get(position);
        appViewHolder.title.setText(appItemBean.name);
        // A fresh listener is set on every bind, so a recycled row never keeps the previous item's
        // click target.
        holder.itemView.setOnClickListener(new ClickActionListener(4, this, appItemBean));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_btn, parent, false);
        return new AppViewHolder(view);
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public AppViewHolder(View view) {
            super(view);
            // The title view is looked up once per holder rather than on every bind.
            title=view.findViewById(R.id.title);
        }
    }
}
