/*
 * Builds the sign-up form and hands the username, password and QQ fields to ActionClickListener in
 * mode 0 on the register button.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import android.os.Bundle;
import android.widget.EditText;

import base.BaseActivity;

import app.user.tasks.ActionClickListener;

import com.google.android.material.button.MaterialButton;

import moye.sinemarket.cxkcxkckx.R;

public class RegisterActivity extends BaseActivity
{
    public MaterialButton registerButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        setToolbarTitle("注册");
        showBackButton(true);

        registerButton = findViewById(R.id.register_btn);
        EditText usernameEdit = findViewById(R.id.username_edit);
        EditText passwordEdit = findViewById(R.id.password_edit);
        EditText qqEdit = findViewById(R.id.qq_edit);

        // Unlike LoginActivity, there is no stored-token check here, so the form opens even when a
        // token exists.
        registerButton.setOnClickListener(new ActionClickListener(this, usernameEdit, passwordEdit, qqEdit, 0));
    }
}
