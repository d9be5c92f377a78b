/*
 * Shows the login form unless a token is already stored, in which case it shows a toast and
 * closes. The button passes both fields to EntryClickListener in mode 1.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import android.os.Bundle;
import android.widget.EditText;

import base.BaseActivity;

import app.support.Prefs;
import app.support.ToastHelper;

import com.google.android.material.button.MaterialButton;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.EntryClickListener;

public class LoginActivity extends BaseActivity
{
    public MaterialButton loginButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        setToolbarTitle("登录");
        showBackButton(true);

        // Any non-empty stored "token" counts as logged in. The "" default makes a missing key
        // count as logged out.
        if (!Prefs.getString("token", "").isEmpty())
        {
            ToastHelper.showToast(this, "您已经登录过了");
            finish();
            return;
        }

        EditText usernameEdit = findViewById(R.id.username_edit);
        EditText passwordEdit = findViewById(R.id.password_edit);

        loginButton = findViewById(R.id.login_btn);
        // Mode 1 here. UserEditActivity uses the same listener class with mode 2 for its password
        // fields.
        loginButton.setOnClickListener(new EntryClickListener(this, usernameEdit, passwordEdit, 1));

    }
}
