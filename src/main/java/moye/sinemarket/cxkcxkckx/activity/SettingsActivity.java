/*
 * Shows the app settings screen, filling each control from stored preferences in onCreate and
 * writing them back in onDestroy. The server-route radio buttons are built at run time, one per
 * entry of the api_address string array. Each button carries its own index in an
 * ApiChoiceListener. Saving happens only when the screen is destroyed, and only if the scale field
 * parses as a number from 0.1 to 10. Otherwise none of the switch states are saved either.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.user.tasks.ActionClickListener;
import app.listener.ApiChoiceListener;
import app.support.Prefs;
import app.support.ToastHelper;

import com.google.android.material.switchmaterial.SwitchMaterial;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

import widget.RouteRadioButton;

public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitle("设置");
        showBackButton(true);
        // roundScreen is inherited from BaseActivity; when set, the scroll view gets 25-pixel side
        // margins and the round_space view is made visible.
        if(roundScreen) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.scrollView).getLayoutParams();
            layoutParams.leftMargin = 25;
            layoutParams.rightMargin = 25;
            findViewById(R.id.scrollView).setLayoutParams(layoutParams);
            findViewById(R.id.round_space).setVisibility(View.VISIBLE);
        }
        // Each control starts from its stored value, using the same keys and defaults that
        // onDestroy writes back; swipe-to-dismiss is the only switch that defaults to on.
        EditText uiScaleInput = findViewById(R.id.ui_scale_input);
        uiScaleInput.setText(String.valueOf(Prefs.getUiScale()));
        SwitchMaterial swBanBack = findViewById(R.id.ban_back);
        swBanBack.setChecked(Prefs.getBoolean("pref_ban_back", false));
        SwitchMaterial swRoundScreen = findViewById(R.id.round_screen);
        swRoundScreen.setChecked(Prefs.getBoolean("pref_round", false));
        SwitchMaterial swSwipeToDismiss = findViewById(R.id.swipe_to_dismiss);
        swSwipeToDismiss.setChecked(Prefs.getBoolean("pref_swipe_to_dismiss", true));
        SwitchMaterial swAutoDeleteApk = findViewById(R.id.auto_delete_apk);
        swAutoDeleteApk.setChecked(Prefs.getBoolean("pref_auto_delete_apk", false));
        RadioGroup apiGroup = findViewById(R.id.api_choose);
        // One radio button is made per route address; the array length is fetched from resources
        // again on every pass of the loop.
        for(int i = 0; i < getResources().getStringArray(R.array.api_address).length; i++){
            RouteRadioButton routeRadioButton = new RouteRadioButton(this, null);
            // Only index 0 gets the primary-route label, and later indices reuse their raw index,
            // so indices 0, 1 and 2 read 路线1, 备用路线1 and 备用路线2.
            if(i < 1) routeRadioButton.setText(new StringBuilder().append("路线").append(i + 1).toString());
            else routeRadioButton.setText("备用路线" + i);
            routeRadioButton.setTextColor(getResources().getColor(R.color.white));
            // Added first, so the group gives it an id and tracks it when it is checked.
            apiGroup.addView(routeRadioButton);
            // The stored api_chosen index defaults to 0, so the first route is shown checked when
            // nothing has been stored.
            if(Prefs.prefs.getInt("api_chosen", 0) == i) apiGroup.check(routeRadioButton.getId());
            // The index handed to the listener is the route's position in api_address, matching
            // the number compared with api_chosen above.
            routeRadioButton.setOnClickListener(new ApiChoiceListener(i));
        }
        findViewById(R.id.reset_tutorial).setOnClickListener(new ActionClickListener(6, this));
    }

    @Override
    public void onDestroy(){
        try{
            // An empty or non-numeric field throws NumberFormatException, which shows the
            // input-error toast and skips every save below.
            float newScale = Float.parseFloat(((EditText) findViewById(R.id.ui_scale_input)).getText().toString());
            // Both bounds are inclusive: 0.05 is rejected, while 0.1 and 10 are accepted.
            if(newScale < 0.1 || newScale > 10){
                ToastHelper.showToast(this, "数值超出范围");
            } else {
                // The scale is written straight through the shared preferences editor with
                // apply(), while the switches go through Prefs.setBoolean.
                Prefs.prefs.edit().putFloat("ui_scale", newScale).apply();
                Prefs.setBoolean("pref_ban_back", ((SwitchMaterial) findViewById(R.id.ban_back)).isChecked());
                Prefs.setBoolean("pref_round", ((SwitchMaterial) findViewById(R.id.round_screen)).isChecked());
                Prefs.setBoolean("pref_swipe_to_dismiss", ((SwitchMaterial) findViewById(R.id.swipe_to_dismiss)).isChecked());
                Prefs.setBoolean("pref_auto_delete_apk", ((SwitchMaterial) findViewById(R.id.auto_delete_apk)).isChecked());
                ToastHelper.showToast(this, "设置已保存");
            }
        }catch(NumberFormatException e){
            ToastHelper.showToast(this, "请输入正确的数值");
        }
        // The views are all read before the superclass teardown runs.
        super.onDestroy();
    }

}
