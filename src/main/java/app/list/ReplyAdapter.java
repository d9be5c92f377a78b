/*
 * Binds replies to rows with an avatar, the user name plus tags, the device, the decoded content,
 * the reply count and the time. Which constructor is used fixes mine. From MyReplyActivity it is
 * true, and a row tap opens the reply dialog through AdapterClickListener. Otherwise a tap goes to
 * an IntentClickListener with code 6, and a long press opens the same dialog. Avatar taps go to a
 * ClickActionListener with code 7. onViewRecycled clears the avatar and both row listeners.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URLDecoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;

import app.listener.ClickActionListener;
import app.listener.IntentClickListener;
import app.model.ReplyItem;
import app.span.ColorSpan;

public final class ReplyAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<ReplyItem> items;
    /**
     * The overload picks this at compile time: it is true only when the argument's static type is
     * MyReplyActivity. A MyReplyActivity passed as a Context selects the other constructor and
     * gives false.
     */
    public final boolean mine;
    public int lastPosition = -1;

    public ReplyAdapter(Context context, ArrayList<ReplyItem> items) {
        this.context = context;
        this.items = items;
        mine = false;
    }

    public ReplyAdapter(MyReplyActivity context, ArrayList<ReplyItem> items) {
        this.context = context;
        this.items = items;
        mine = true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
        ReplyItem item = items.get(position);
        // The avatar is center-cropped and then circle-cropped, with the load tied to the
        // context's lifecycle.
        com.bumptech.glide.Glide.with(context).asDrawable().load(item.user.avatarUrl).centerCrop()
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .diskCacheStrategy(strategy.LoadStrategy.ALL)
                .into(holder.avatar);
        holder.describe.setText("设备："+item.device);
        // The content is treated as URL-encoded. The one-argument decode turns '+' into a space
        // and uses the platform default charset, and a malformed % sequence throws
        // IllegalArgumentException.
        holder.content.setText(URLDecoder.decode(item.content));
        holder.avatar.setOnClickListener(new ClickActionListener(7, this, item));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item.user.name);
        // item.tag must be non-null; an empty tag adds nothing.
        if (!item.tag.isEmpty()) {
            // For a name of length n and tag "VIP", appending " VIP  " makes the length n+6. Both
            // spans run from n+6-3-3=n to n+5, covering " VIP " and leaving the last space
            // unstyled.
            spannableStringBuilder.append(" " + item.tag + "  ");
            spannableStringBuilder.setSpan(
                    new ColorSpan(5, Color.argb(255, 188, 188, 88)),
                    spannableStringBuilder.length()-item.tag.length()-3,
                    spannableStringBuilder.length()-1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new RelativeSizeSpan(0.66f),
                    spannableStringBuilder.length()-item.tag.length()-3,
                    spannableStringBuilder.length()-1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        }
        // The four-character marker starts at length()-4, its leading space. item.mine is the
        // reply's own flag, separate from the adapter's mine field.
        if (item.mine) {
            spannableStringBuilder.append(" 我  ");
            spannableStringBuilder.setSpan(
                    new ColorSpan(5, Color.argb(255, 188, 88, 88)),
                    spannableStringBuilder.length()-4,
                    spannableStringBuilder.length()-1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new RelativeSizeSpan(0.66f),
                    spannableStringBuilder.length()-4,
                    spannableStringBuilder.length()-1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        }
        holder.username.setText(spannableStringBuilder);
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The reply count and the date share one view, separated by a newline.
        holder.time.setText("点击查看" + item.replyCount + "个回复\n" + format.format(item.time));
        // When mine is true the next line overwrites this listener, so it stays only in lists not
        // built from MyReplyActivity.
        holder.itemView.setOnClickListener(new IntentClickListener(6, this, item));
        if (mine) {
            // The dialog receives the position captured at this bind.
            holder.itemView.setOnClickListener(new AdapterClickListener(this, item, position, 0));
        } else {
            // Long press is attached only in the general list; in mine mode the tap already opens
            // the dialog.
            holder.itemView.setOnLongClickListener(new ReplyLongClickListener(this, item, position));
        }
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.list_anim));
            lastPosition = position;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
        holder.avatar.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_reply_list, parent, false);
        return new ReplyViewHolder(view);
    }

    /**
     * Caches the five views of cell_reply_list once per holder.
     */
    public static final class ReplyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView username;
        public final TextView describe;
        public final TextView content;
        public final TextView time;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            username = itemView.findViewById(R.id.username);
            describe = itemView.findViewById(R.id.describe);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }
    }
}
