/*
 * Binds announcements to card rows that show a short date with the author, the title and the
 * content. Unread items get a marker prefix in the danger color before the title. A tap goes to a
 * ClickActionListener with code 6 and the announcement. lastPosition animates each newly reached
 * row once.
 */
package app.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;

import app.listener.ClickActionListener;
import app.model.Announcement;

public final class NoticeAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<Announcement> items;
    /**
     * This is the highest bound position, starting at -1 so that row 0 animates.
     */
    public int lastPosition = -1;

    /**
     * The constructor only accepts a NoticeActivity, which is stored as a Context for inflating,
     * colors and animations.
     */
    public NoticeAdapter(NoticeActivity context, ArrayList<Announcement> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
        Announcement item = items.get(position);
        // 时间格式化
        Format format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        // The MM-dd HH:mm pattern omits the year, so announcements from different years can show
        // the same date.
        holder.time.setText(format.format(item.time) + " " + item.author);
        // 是否已读
        if (item.readStatus == 1) {
            holder.title.setText(item.title);
        } else {
            SpannableString spannableString = new SpannableString("[未读]"+item.title);
            // The span [0,4) covers exactly the four characters of the bracketed marker, so the
            // title itself keeps the default color.
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.danger)),
                    0,
                    4,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.title.setText(spannableString);
        }
        holder.content.setText(item.content);
        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // announcement.
        holder.itemView.setOnClickListener(new ClickActionListener(6, this, item));
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.list_anim));
            lastPosition = position;
        }
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_announcement_card, parent, false);
        return new NoticeViewHolder(view);
    }

    /**
     * Uses the title, content and time ids of the shared announcement card layout.
     */
    public static final class NoticeViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;
        public final TextView time;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }

    }
}
