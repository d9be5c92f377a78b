/*
 * Updates the avatar area of the user edit screen after an avatar upload. Mode 0 shows a success
 * note and empties Glide's in-memory caches. Any other mode shows an error and puts the default
 * avatar back into the image view. It touches views, so it is meant to run on the UI thread.
 */
package app.user.tasks;

import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import app.util.ThreadUtils;

import com.bumptech.glide.Glide;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;

public final class AvatarUpdateTask implements Runnable {
    public final int mode;
    public final UserEditActivity activity;

    public AvatarUpdateTask(UserEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UserEditActivity activity1 = this.activity;

                TextView avatarDesc = activity1.findViewById(R.id.avatar_desc);
                avatarDesc.setText("上传成功，重新打开商店后生效。");

                // Clear Glide's in-memory caches so the old avatar is not reused
                Glide glide = Glide.get(activity1.getApplicationContext());
                // Glide allows its memory caches to be cleared only on the main thread, so the
                // check runs before the three clears.
                ThreadUtils.assertMainThread();
                // A target size of 0 evicts every cached entry.
                glide.memoryCache.trimToSize(0L);
                glide.bitmapPool.clearMemory();
                glide.arrayPool.clearMemory();

                break;
            default:
                // Only findViewById and a context for Glide are needed here, so the base type is
                // enough.
                BaseActivity activity2 = this.activity;

                TextView avatarDesc2 = activity2.findViewById(R.id.avatar_desc);
                avatarDesc2.setText("上传头像时发生错误");

                // Loads the bundled default_avatar drawable into user_avatar in place of whatever
                // image was shown.
                Glide.getRetriever(activity2).get(activity2).asDrawable().load(R.drawable.default_avatar).into((ImageView) activity2.findViewById(R.id.user_avatar));

                break;
        }
    }
}
