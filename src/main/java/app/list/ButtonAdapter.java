/*
 * Shows ButtonItem entries as rows from cell_btn that have only a title. Binding sets the title
 * and attaches an IntentClickListener with code 5, the adapter and the item, so that listener
 * decides what a tap does. The list passed in is kept as is and read on every bind and count.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.IntentClickListener;
import app.model.ButtonItem;

public final class ButtonAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<ButtonItem> items;

    public ButtonAdapter(Context context, ArrayList<ButtonItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ButtonViewHolder holder = (ButtonViewHolder) viewHolder;
        ButtonItem item = items.get(position);
        holder.title.setText(item.title);
        // A new listener is made on every bind, so a recycled row always carries the item now at
        // its position.
        holder.itemView.setOnClickListener(new IntentClickListener(5, this, item));
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_btn, parent, false);
        return new ButtonViewHolder(view);
    }

    /**
     * Caches the single title view of cell_btn so binds do not look it up again.
     */
    public static final class ButtonViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

}
