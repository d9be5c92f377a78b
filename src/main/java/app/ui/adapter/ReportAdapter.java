/*
 * Binds Report objects from a list it shares with MyReportActivity to cells of the announcement
 * card layout. Each bind fills in the title, the content-plus-status text and a formatted time,
 * and attaches an ActionClickListener only to replied rows. The list is kept by reference, not
 * copied, so after changing it the activity has to call the adapter's notify methods for the rows
 * to match.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Report;
import app.user.tasks.ActionClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.user.MyReportActivity;

/**
 * Lists the user's submitted reports with a colored status line. Only replied reports (status 1)
 * get a click handler.
 */
public final class ReportAdapter extends RecyclerView.Adapter {
   /**
    * The activity passed in, used to inflate rows and to read colour resources.
    */
   public final Context context;

   public final List<Report> items;

   public ReportAdapter(MyReportActivity myReportActivity, ArrayList<Report> data) {
        this.context=myReportActivity;
      this.items = data;
    }

   /**
    * Keeps the three text views of one cell so later binds do not search the view tree again.
    */
   public static final class ReportViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;
        public final TextView time;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.content = itemView.findViewById(R.id.content);
            this.time = itemView.findViewById(R.id.time);
        }
    }
    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       // p and h are the same holder, cast once.
       ReportViewHolder p=(ReportViewHolder)holder,h=p;
      final Report submissionFeedbackBean = items.get(position);
      p.title.setText(submissionFeedbackBean.title);
      p.content.setText( buildStatusText(submissionFeedbackBean));
      // The pattern and locale are fixed, so every row shows the same format. The same formatter
      // instance is handed to the click listener.
      @SuppressLint("SimpleDateFormat") final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
      // format takes the boxed long as a Number and reads it as epoch milliseconds in the device's
      // time zone.
      h.time.setText(simpleDateFormat.format(submissionFeedbackBean.time));
      // Pending reports (status 0) get no listener, and lose one the holder had before.
      if (submissionFeedbackBean.status == 1) {
         h.itemView.setOnClickListener(new ActionClickListener(this, submissionFeedbackBean, h, simpleDateFormat, 1));
      } else {
         h.itemView.setOnClickListener(null);
      }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the announcement card layout, which has the title, content and time views the
        // holder looks up; attachToRoot false leaves adding the view to RecyclerView.
        View view=LayoutInflater.from(context).inflate(R.layout.cell_announcement_card, parent, false);
        return new ReportViewHolder(view);
    }

    /**
     * Builds the content, then a blank line, then the status. Status 0 is colored with danger and
     * status 1 with primary_color. Any other status yields only the content and the blank line.
     */
    public final SpannableStringBuilder buildStatusText(Report report) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(report.content + "\n\n");
        if (report.status == 0) {
            // The span starts after the content and the "\n\n", so only the status text is
            // colored. For example, 10 content characters give a start of 12.
            int length = spannableStringBuilder.length();
            spannableStringBuilder.append("状态：待处理");
            // With INCLUSIVE_INCLUSIVE, text later inserted at either edge of the span also takes
            // the color.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.danger)), length, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (report.status == 1) {
            // Same as the status 0 branch: the span runs from the end of the blank line to the new
            // length, so only the appended status text is coloured.
            int length2 = spannableStringBuilder.length();
            spannableStringBuilder.append("状态：已回复（点击查看）");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), length2, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
