/*
 * Binds AppInfo records to app card rows. Each row shows the name, an icon loaded through Glide,
 * and a colored description line built from the version, the version type and status tags. A tap
 * on a row goes to a ClickActionListener with code 5 and the app record. lastPosition persists
 * across binds, so the entry animation plays only when a higher position is reached.
 * onViewRecycled undoes the icon and click listener set during the bind.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.model.AppInfo;
import app.span.ColorSpan;
import app.listener.ClickActionListener;

public final class AppCardAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<AppInfo> items;
    /**
     * This is the highest position bound so far, and -1 means nothing has been bound yet, so
     * position 0 still animates.
     */
    public int lastPosition = -1;

    public AppCardAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        AppInfo appInfo = items.get(position);
        holder.name.setText(appInfo.appName);
        // The text layout is fixed: one space, versionName, three spaces, appVersionType, two
        // spaces. For versionName "1.2" and type "beta" the text is " 1.2   beta  " (length 13).
        // The first span is [0,5) and the second is [6,12), so index 5 and the last space stay
        // uncolored between and after the tags.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                " " + appInfo.versionName + "   " + appInfo.appVersionType + "  "
        );
        spannableStringBuilder.setSpan(new ColorSpan(0, Color.argb(240, 188, 88, 88)),
                0,
                2 + appInfo.versionName.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        // The span ends one before the end, leaving the trailing space outside the colored tag;
        // each tag below uses the same length()-1 end.
        spannableStringBuilder.setSpan(new ColorSpan(0, Color.argb(240, 188, 188, 88)),
                3 + appInfo.versionName.length(),
                spannableStringBuilder.length() - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                );
        // The incompatibility tag is added only when the device's API level is below the app's
        // minimum SDK.
        if (Build.VERSION.SDK_INT < appInfo.appSdkMin) {
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(" 不兼容  ");
            spannableStringBuilder.setSpan(new ColorSpan(0, Color.argb(255, 255, 20, 20)),
                    start,
                    spannableStringBuilder.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    );
        }
        // For auditStatus, 1 adds no tag, 2 adds the red tag, and any other value adds the blue
        // tag.
        int start = spannableStringBuilder.length();
        if (appInfo.auditStatus == 2) {
            spannableStringBuilder.append(" 未过审  ");
            spannableStringBuilder.setSpan(new ColorSpan(0, Color.argb(255, 255, 0, 0)
            ),
                    start,
                    spannableStringBuilder.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    );
        } else if (appInfo.auditStatus != 1) {
            spannableStringBuilder.append(" 审核中  ");
            spannableStringBuilder.setSpan(new ColorSpan(0, Color.argb(255, 99, 160, 255)),
                    start,
                    spannableStringBuilder.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    );
        }
        holder.describe.setText(spannableStringBuilder);
        // Glide.with(context) ties this load to that context's lifecycle, and the icon is
        // center-cropped before being set.
        com.bumptech.glide.Glide.with(context).asDrawable().load(appInfo.appIcon).diskCacheStrategy(strategy.LoadStrategy.ALL)
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new CenterCrop(), true))
                .into(holder.icon);
        holder.itemView.setOnClickListener(new ClickActionListener(5, this, appInfo));
        // Only positions beyond lastPosition animate, so rows revealed again by scrolling back
        // appear without animation.
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.list_anim));
            lastPosition = position;
        }
    }

    /**
     * Clearing the drawable and listener keeps a recycled holder from showing this row's icon
     * while its next load is pending.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        holder.icon.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.cell_app_card, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Looks up the three views of cell_app_card once per holder, so binding does not search the
     * view tree.
     */
    public static final class AppViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView name;
        public final TextView describe;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appIcon);
            name = itemView.findViewById(R.id.appName);
            describe = itemView.findViewById(R.id.appDescribe);
        }
    }

}
