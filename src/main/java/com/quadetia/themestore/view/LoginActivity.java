/*
 * Sends the typed account and password to the store's login endpoint on a background thread, then
 * returns to the main thread to act on the outcome. Any exception from the post counts as a
 * rejection and shows a short toast. A normal return counts as acceptance: it stores the account
 * name in the shared preferences and closes the screen. Each tap starts its own thread, so
 * repeated taps can send several requests.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadetia.themestore.R;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.manager.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in to the store; an accepted account is kept and the screen closes.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText account = findViewById(R.id.account);
        final EditText password = findViewById(R.id.password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(account.getText().toString(), password.getText().toString());
            }
        });
    }

    private void login(final String account, String password) {
        // The map is filled before the thread starts and is only read by that thread afterwards.
        final Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        new Thread("login") {
            public void run() {
                boolean accepted;
                try {
                    HttpManager.getInstance().post("login", params, null);
                    accepted = true;
                } catch (Exception e) {
                    accepted = false;
                }
                // accepted is assigned in two branches, so it is copied into a final local that
                // the inner Runnable can capture.
                final boolean signedIn = accepted;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (signedIn) {
                            SharedPreferencesCenter.getInstance().getSharedPreferences().edit()
                                    .putString("account", account).commit();
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
