/*
 * Shows the detail page for one store app held in appInfo, which must be assigned before the view
 * is created. onViewCreated fills the inflated layout field by field, loads the icon and preview
 * images with Glide, and wires click listeners that receive this fragment and a numeric code. It
 * then adjusts the download area in a fixed order: installed state from the PackageManager, then
 * Android version compatibility, then audit status, so later steps can overwrite what earlier ones
 * set. All tips go through one shared card in showTip, so the last call decides its text.
 */
package app.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.list.TagAdapter;
import app.listener.ClickActionListener;
import app.listener.IntentClickListener;
import app.model.AppDetail;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class AppInfoFragment extends Fragment {

    public boolean loaded = false;
    /**
     * Read only in onViewCreated; if it is still null there, the host activity is finished instead
     * of showing an empty page.
     */
    public AppDetail appInfo;

    /**
     * Reveals the shared tip card and overwrites its title and content, so when several conditions
     * call it, the text of the last call is what stays visible.
     */
    public static void showTip(View view, String title, String content) {
        view.findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tip_title))
                .setText(title);
        ((TextView) view.findViewById(R.id.tip_content))
                .setText(content);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_app_info, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without app data nothing can be filled in, so the page closes, and the return skips
        // every view lookup below.
        if (appInfo == null) {
            requireActivity().finish();
            return;
        }

        // The cast requires the host to be a BaseActivity; when its roundScreen flag is set, the
        // round_space view is revealed.
        if (((BaseActivity) requireActivity()).roundScreen) {
            view.findViewById(R.id.round_space).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.app_name))
                .setText(appInfo.appName);
        ((TextView) view.findViewById(R.id.package_name))
                .setText(appInfo.packageName);
        TextView appVersion = ((TextView) view.findViewById(R.id.app_version));
        // Built from the label, then versionName, then versionCode in parentheses, so versionName
        // 2.1 with versionCode 21 ends in 2.1(21); the installed check below may append to this
        // same view.
        appVersion.setText(new StringBuilder()
                .append("版本：")
                .append(appInfo.versionName)
                .append("(")
                .append(appInfo.versionCode)
                .append(")")
                .toString());
        ImageView appIcon = view.findViewById(R.id.app_icon);
        Context context = requireContext();
        // Loads the icon from iconUrl into appIcon under the ALL disk-cache strategy,
        // center-cropped.
        Glide.getRetriever(context).get(context)
                .asDrawable()
                .load(appInfo.iconUrl)
                .diskCacheStrategy(strategy.LoadStrategy.ALL)
                .apply(new RequestOptions().transform(new CenterCrop(), true))
                .into(appIcon);
        appIcon.setOnClickListener(new DetailClickListener(this, 0));
        ((TextView) view.findViewById(R.id.app_describe))
                .setText(appInfo.appDescribe);
        TextView updateLog = ((TextView) view.findViewById(R.id.app_update_log));
        updateLog.setText(appInfo.updateLog);
        ((TextView) view.findViewById(R.id.app_developer))
                .setText(appInfo.appDeveloper);
        ((TextView) view.findViewById(R.id.min_sdk_version))
                .setText(String.valueOf(appInfo.minSdkVersion));
        ((TextView) view.findViewById(R.id.download_size))
                .setText(appInfo.downloadSize);
        ((TextView) view.findViewById(R.id.target_sdk_version))
                .setText(String.valueOf(appInfo.appSdkTarget));
        TextView uploaderView = view.findViewById(R.id.app_uploader);
        String uploader = appInfo.username;
        // A missing uploader name shows a placeholder text instead of leaving the view blank.
        if (uploader == null) {
            uploaderView.setText("[用户不存在]");
        } else {
            uploaderView.setText(uploader);
        }

        TextView auditUserView = view.findViewById(R.id.audit_user);
        String auditUser = appInfo.auditUsername;
        // Without an auditor name the whole audit card is hidden, though its click listener is
        // still attached further down.
        if (auditUser == null) {
            view.findViewById(R.id.audit_card).setVisibility(View.GONE);
        } else {
            auditUserView.setText(auditUser);
        }

        // Both timestamps share one formatter with minute precision and a fixed China locale,
        // whatever the device settings are.
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        ((TextView) view.findViewById(R.id.update_time))
                .setText(format.format(appInfo.updateTime));
        ((TextView) view.findViewById(R.id.upload_time))
                .setText(format.format(appInfo.uploadTime));
        view.findViewById(R.id.download_btn).setOnClickListener(new AppActionClickListener(this, 0));
        view.findViewById(R.id.uploader_card).setOnClickListener(new DetailClickListener(this, 1));
        view.findViewById(R.id.audit_card).setOnClickListener(new AppActionClickListener(this, 1));
        view.findViewById(R.id.share_btn).setOnClickListener(new DetailClickListener(this, 2));
        view.findViewById(R.id.report_btn).setOnClickListener(new AppActionClickListener(this, 2));

        TextView downloadDesc = view.findViewById(R.id.download_desc);
        // A non-null launch intent means the package is installed with a launchable activity, and
        // only then are the open and uninstall controls shown. If getPackageInfo throws, the catch
        // only prints the trace and leaves the views as set so far.
        try {
            PackageManager pm = requireContext().getPackageManager();
            final Intent it = pm.getLaunchIntentForPackage(appInfo.packageName);
            if (it != null) {
                view.findViewById(R.id.installed_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.open_btn)
                        .setOnClickListener(new ClickActionListener(9, this, it));
                view.findViewById(R.id.uninstall_btn).setOnClickListener(new AppActionClickListener(this, 3));
                PackageInfo pif = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_META_DATA);
                // Appends the installed versionName and versionCode after a separator, for example
                // 2.0(20), to the store version already shown.
                appVersion.setText(appVersion.getText() + " | 已安装："
                        + pif.versionName + "(" + pif.versionCode + ")");
                // Compares integer version codes. Installed 20 against store 21 marks an update
                // and swaps the title, description and icon, while 21 or higher only retitles the
                // button for a re-download.
                if (pif.versionCode < appInfo.versionCode) {
                    ((TextView) view.findViewById(R.id.download_title))
                            .setText("更新");
                    downloadDesc.setText("下载新版本安装包");
                    ((ImageFilterView) view.findViewById(R.id.download_icon))
                            .setImageDrawable(requireContext().getResources()
                                    .getDrawable(R.drawable.icon_update));
                } else {
                    ((TextView) view.findViewById(R.id.download_title))
                            .setText("重新下载");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the installed check, so on a device below minSdkVersion (for example SDK 28
        // against 30) the disabled button and red description override the update text set above.
        if (Build.VERSION.SDK_INT < appInfo.minSdkVersion) {
            view.findViewById(R.id.download_btn).setEnabled(false);
            downloadDesc.setText("无法下载\n不兼容您的安卓版本");
            downloadDesc.setTextColor(requireContext()
                    .getResources()
                    .getColor(R.color.danger));
            showTip(view, "不兼容的应用", "您的安卓版本不满足此应用的最低需求");
        }

        // Any auditStatus other than 1 hides the download button and replaces the compatibility
        // tip, since showTip reuses the same card.
        if (appInfo.auditStatus != 1) {
            showTip(view, "审核未通过", "原因：" + appInfo.auditReason);
            view.findViewById(R.id.download_btn).setVisibility(View.GONE);
        }

        // previews must be non-null; each URL becomes its own image view, appended to the previews
        // row in list order.
        for (int i = 0; i < appInfo.previews.size(); i++) {
            String url = appInfo.previews.get(i);
            ImageFilterView image = new ImageFilterView(requireContext());
            image.setAdjustViewBounds(true);
            // Request manager for this fragment; off the main thread the application one is used
            com.bumptech.glide.manager.RequestManagerRetriever retriever = Glide.getRetriever(getContext());
            // A detached fragment has no context, and this exception stops the rest of
            // onViewCreated.
            if (getContext() == null) {
                throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
            }
            RequestManager requestManager;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                requestManager = retriever.get(getContext().getApplicationContext());
            } else {
                FragmentHostCallback<?> host = this.mHost;
                if ((host == null ? null : (FragmentActivity) host.mActivity) != null) {
                    retriever.managers.removeInactive();
                }
                FragmentManager childFragmentManager = getChildFragmentManager();
                Context fragmentContext = getContext();
                // Visibility counts only when the fragment is attached, added and not hidden, and
                // its view is attached to a window and visible. The result is passed to the
                // retriever for the fragment-scoped manager.
                boolean visible = this.mHost != null && mAdded && !mHidden && getView() != null
                        && getView().getWindowToken() != null && getView().getVisibility() == View.VISIBLE;
                requestManager = retriever.supportFragmentGet(fragmentContext, childFragmentManager, this, visible);
            }
            requestManager.asDrawable()
                    .load(url)
                    .diskCacheStrategy(strategy.LoadStrategy.ALL)
                    .into(image);
            ViewGroup.MarginLayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(-2,-1);
            layoutParams.rightMargin = 4;
            image.setLayoutParams(layoutParams);
            image.setOnClickListener(new ClickActionListener(10, this, url));
            ((LinearLayout) view.findViewById(R.id.previews)).addView(image);
        }
        // With no previews the loop adds nothing, and the empty row is hidden so it takes no
        // space.
        if (appInfo.previews.isEmpty()) {
            view.findViewById(R.id.previews).setVisibility(View.GONE);
        }

        RecyclerView tagList = view.findViewById(R.id.tag_list);
        tagList.setHasFixedSize(false);
        requireContext();
        tagList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        tagList.setAdapter(new TagAdapter(requireContext(), appInfo.tags));

        // An empty update log hides its card; updateLog must be non-null for this check.
        if (appInfo.updateLog.isEmpty()) {
            view.findViewById(R.id.app_update_log_card).setVisibility(View.GONE);
        }

        // The listener receives the update-log TextView itself, not its text.
        view.findViewById(R.id.app_update_log_card)
                .setOnClickListener(new IntentClickListener(10, this, updateLog));
    }

}
