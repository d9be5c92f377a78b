/*
 * Turns taps into navigation or UI toggles, with kind choosing both the action and how target and
 * arg are cast. Targets vary by kind: activities, list adapters whose context field starts the
 * next screen, fragments and a plain ViewGroup, which is why target is typed Object. Most kinds
 * build an explicit Intent carrying an id extra and start the matching screen. Kind 4 instead runs
 * server-sent actions, and the default kind toggles an expandable text.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import moye.sinemarket.cxkcxkckx.activity.AppListActivity;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.ImageActivity;
import moye.sinemarket.cxkcxkckx.activity.NewVersionActivity;
import moye.sinemarket.cxkcxkckx.activity.PageActivity;
import moye.sinemarket.cxkcxkckx.activity.ShareActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.detail.AppInfoFragment;
import app.list.ButtonAdapter;
import app.list.ReplyAdapter;
import app.list.TagAdapter;
import list.UserAdapter;
import app.support.CloudCommandHandler;
import app.model.AppTag;
import app.model.ButtonItem;
import app.model.ReplyItem;
import app.model.UserInfo;
import ui.home.MineFragment;

public final class IntentClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // kind selects which screen's click this handles
        switch (kind) {
            // Kind 0: copies version, url and filename from the update Intent into a
            // DownloadActivity Intent with a fixed title and package name, then finishes the
            // version screen so Back does not return to it.
            case 0: {
                NewVersionActivity activity = (NewVersionActivity) target;
                final Intent update = (Intent) arg;
                try {
                    Intent intent = new Intent(activity, DownloadActivity.class);
                    intent.putExtra("title", "弦-应用商店");
                    intent.putExtra("subtitle", update.getStringExtra("version"));
                    intent.putExtra("url", update.getStringExtra("url"));
                    intent.putExtra("filename", update.getStringExtra("filename"));
                    intent.putExtra("packagename", "com.example.sinemarket");
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    // If building or starting the Intent throws, finish is skipped and the error
                    // is only logged, so the version screen stays open.
                    e.printStackTrace();
                }
                break;
            }
            // Kind 1: arg is an image URL, passed to ImageActivity under the img_url extra.
            case 1: {
                PageActivity activity = (PageActivity) target;
                final String url = (String) arg;
                Intent intent = new Intent(activity, ImageActivity.class);
                intent.putExtra("img_url", url);
                activity.startActivity(intent);
                break;
            }
            // Kind 2: arg is the text to share; the system chooser lists the apps that accept
            // plain text.
            case 2: {
                ShareActivity activity = (ShareActivity) target;
                final String data = (String) arg;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, data);
                intent.setType("text/plain");
                activity.startActivity(Intent.createChooser(intent, "分享给"));
                break;
            }
            // Kind 3: opens the profile of the reply's author by its user id.
            case 3: {
                ReplyInfoActivity activity = (ReplyInfoActivity) target;
                final ReplyItem item = (ReplyItem) arg;
                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("userid", item.user.id);
                activity.startActivity(intent);
                break;
            }
            // Kind 4: arg is a JSON object whose actions array is run by CloudCommandHandler with
            // the container's context; a missing or non-array actions key throws before any
            // command runs and is only logged, as is any exception from runCommands.
            case 4: {
                ViewGroup container = (ViewGroup) target;
                JSONObject json = (JSONObject) arg;
                try {
                    JSONArray actions = json.getJSONArray("actions");
                    CloudCommandHandler.runCommands(container.getContext(), actions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Kinds 5 to 8 start activities from adapter.context so they can be bound to list
            // rows; kind 5 opens a page by its pageId.
            case 5: {
                ButtonAdapter adapter = (ButtonAdapter) target;
                final ButtonItem item = (ButtonItem) arg;
                Intent intent = new Intent(adapter.context, PageActivity.class);
                intent.putExtra("pageid", item.pageId);
                adapter.context.startActivity(intent);
                break;
            }
            // Kind 6 opens the reply thread, passing this reply's id as fatherid.
            case 6: {
                ReplyAdapter adapter = (ReplyAdapter) target;
                final ReplyItem item = (ReplyItem) arg;
                Intent intent = new Intent(adapter.context, ReplyInfoActivity.class);
                intent.putExtra("fatherid", item.id);
                adapter.context.startActivity(intent);
                break;
            }
            case 7: {
                // Kind 7 opens the app list with type 0, the tag id turned into a string as
                // keyword, and the tag name in the title.
                TagAdapter adapter = (TagAdapter) target;
                final AppTag tag = (AppTag) arg;
                Intent intent = new Intent(adapter.context, AppListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("keyword", String.valueOf(tag.id));
                intent.putExtra("title", "标签：" + tag.name);
                adapter.context.startActivity(intent);
                break;
            }
            case 8: {
                UserAdapter adapter = (UserAdapter) target;
                final UserInfo user = (UserInfo) arg;
                Intent intent = new Intent(adapter.context, UserInfoActivity.class);
                intent.putExtra("userid", user.id);
                adapter.context.startActivity(intent);
                break;
            }
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the tap arrives.
            case 9: {
                MineFragment fragment = (MineFragment) target;
                final UserInfo user = (UserInfo) arg;
                Intent intent = new Intent(fragment.requireContext(), UserInfoActivity.class);
                intent.putExtra("userid", user.id);
                fragment.requireContext().startActivity(intent);
                break;
            }
            // Default: fragment.loaded acts as the expanded flag; false switches to 9999 lines
            // (effectively no limit) and true back to 2, and the flag flips on each tap.
            default: {
                AppInfoFragment fragment = (AppInfoFragment) target;
                TextView more = (TextView) arg;
                if (!fragment.loaded) more.setMaxLines(9999);
                else more.setMaxLines(2);
                fragment.loaded = !fragment.loaded;
            }
        }
    }

    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Argument order is (type, target, arg), with the kind first.
     */
    public IntentClickListener(int type, Object target, Object arg) {
        this.kind = type; this.target = target; this.arg = arg;
    }
}
