/*
 * Gates the app behind a one-time privacy consent. A boolean flag in private shared preferences
 * decides the path: if it is already set, the app goes straight to MainActivity; otherwise it
 * shows a non-cancelable dialog. The dialog's two buttons either record consent and continue, or
 * close every activity in the task and end the process.
 */
package com.caltevex.zclm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "PrivacyPolicyPrefs";
    private static final String AGREED_KEY = "agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_dialog);


        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data always shows the dialog.
        boolean hasAgreed = preferences.getBoolean(AGREED_KEY, false);

        if (hasAgreed) {

            // finish() drops this activity, so pressing back from MainActivity does not return to
            // the consent screen.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            //显示隐私政策弹窗
           AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(R.layout.privacy_policy_dialog)
                    .setCancelable(false)
                    .create();
            dialog.show();

            // These lookups must follow show(), because the dialog inflates its custom view only
            // when it is first shown; before that findViewById returns null.
            Button btnDisagree = dialog.findViewById(R.id.btn_disagree);
            Button btnAgree = dialog.findViewById(R.id.btn_agree);

            btnDisagree.setOnClickListener(view -> {
                dialog.dismiss();
                // finishAffinity closes this activity and the ones below it in the task, then
                // System.exit stops the process outright.
                finishAffinity();
                System.exit(0); // 退出应用
            });

            btnAgree.setOnClickListener(view -> {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(AGREED_KEY, true);
                // apply updates the in-memory value at once and writes to disk in the background,
                // so the next launch sees the flag and skips the dialog.
                editor.apply();
                dialog.dismiss();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            });
        }
    }
}
