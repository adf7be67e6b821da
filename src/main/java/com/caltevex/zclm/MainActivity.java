package com.caltevex.zclm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The portal opens at once and this activity finishes, so Back at the portal's first page
        // leaves the app.
        startActivity(new Intent(this, WebViewActivity.class));
        finish();
    }
}
