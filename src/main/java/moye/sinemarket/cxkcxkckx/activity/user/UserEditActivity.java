/*
 * Edits the signed-in profile: a password pair sent through EntryClickListener in mode 2, name and
 * description fields filled in the background by UserEditLoader mode 0, and an avatar button using
 * CloseClickListener code 6. When the request code is 22 and the result is RESULT_OK, the picked
 * image is shown as a preview and uploaded by UiTask(7) on the IO launcher.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import app.ui.UiTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import app.support.BackgroundLauncher;

import app.user.tasks.UserEditLoader;

import com.bumptech.glide.request.RequestOptions;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.CloseClickListener;

import app.listener.EntryClickListener;

public class UserEditActivity extends BaseActivity
{
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from reading the result, the views or the launch is printed and swallowed,
        // and the activity stays open.
        try
        {
            // 22: an image was picked as the new avatar
            if (resultCode == RESULT_OK && requestCode == 22)
            {
                // data is dereferenced directly. A null intent throws here and is caught below.
                Uri fileUri = data.getData();
                ((TextView) findViewById(R.id.avatar_desc)).setText("正在上传头像...");
                // The local preview goes in before the upload starts, so it shows even if the
                // upload later fails. No disk cache strategy is set for this Uri.
                com.bumptech.glide.Glide.getRetriever(this).get(this).asDrawable().load(fileUri).centerCrop().apply(RequestOptions.circleCropTransform()).into((ImageView) findViewById(R.id.user_avatar));
                // UiTask code 7 receives the same Uri that was shown in the preview.
                BackgroundLauncher.launchIo(new UiTask(7, this, fileUri));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_edit);
        setToolbarTitle("修改个人信息");
        showBackButton(true);

        EditText passwordOldEdit = findViewById(R.id.old_password);
        EditText passwordNewEdit = findViewById(R.id.new_password);

        // Mode 2 of the listener also drives login in mode 1, here with the old and new password
        // fields.
        findViewById(R.id.password_btn).setOnClickListener(new EntryClickListener(this, passwordOldEdit, passwordNewEdit, 2));

        EditText editName = findViewById(R.id.display_name);
        EditText editDesc = findViewById(R.id.describe);

        // Launched after both EditTexts exist, since the loader is given them to fill.
        BackgroundLauncher.launchIo(new UserEditLoader(this, editName, editDesc, 0));

        findViewById(R.id.avatar_btn).setOnClickListener(new CloseClickListener(6, this));
    }
}
