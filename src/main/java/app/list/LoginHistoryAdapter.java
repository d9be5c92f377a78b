/*
 * Lists login sessions (KickInfo) in announcement-card rows with a title, content and a formatted
 * timestamp. status[1] decides whether a session is active. Active rows get a CloseClickListener
 * with code 8 and a long-press listener that starts a background task. Ended rows get a suffix
 * after the time and no listeners. lastPosition gives each newly reached position a one-time entry
 * animation.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;

import app.model.KickInfo;
import app.listener.CloseClickListener;

public final class LoginHistoryAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<KickInfo> items;
    /**
     * The -1 start lets the first bound row, position 0, animate.
     */
    public int lastPosition = -1;

    /**
     * The constructor accepts only a LoginHistoryActivity, though the adapter stores it as a plain
     * Context.
     */
    public LoginHistoryAdapter(LoginHistoryActivity context, ArrayList<KickInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LoginHistoryViewHolder holder = (LoginHistoryViewHolder) viewHolder;
        KickInfo info = items.get(position);
        holder.title.setText(info.title);
        holder.content.setText(info.content);
        // info.time must be something DateFormat.format accepts, such as a Date or Number, or this
        // throws IllegalArgumentException. The formatted string also goes to the long-press
        // listener.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(info.time);
        // The literal comes first, so a null status[1] counts as not active instead of throwing.
        // Both listeners are attached only in this branch, and cleared otherwise, since the holder
        // may have shown an active session before.
        if ("true".equals(info.status[1])) {
            holder.time.setText(time);
            holder.itemView.setOnClickListener(new CloseClickListener(8, this));
            holder.itemView.setOnLongClickListener(new LoginHistoryLongClickListener(this, info, holder, time));
        } else {
            // Ended sessions show the same time followed by a logged-out suffix.
            holder.time.setText(time + "（已退出登录）");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.list_anim));
            lastPosition = position;
        }
    }

    @Override
    public LoginHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_announcement_card, parent, false);
        return new LoginHistoryViewHolder(view);
    }

    /**
     * Reuses the announcement card layout, so that layout must provide the title, content and time
     * ids.
     */
    public static final class LoginHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;
        public final TextView time;

        public LoginHistoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }
    }

}
