/*
 * Hosts one WebView that loads a fixed home URL and bridges it to Android. Web permission requests
 * are granted only for the home origin. File inputs go through a system chooser whose result comes
 * back through onActivityResult into a stored callback. Page script can call shouquan through the
 * "Android" object to ask for camera and storage permissions, and back presses walk the page
 * history before leaving the activity.
 */
package com.caltevex.zclm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private static final String HOME_URL = "https://portal.example/";
    /**
     * The two request codes tell the chooser result in onActivityResult apart from the permission
     * result in onRequestPermissionsResult.
     */
    private static final int REQUEST_SELECT_FILE = 100;
    private static final int REQUEST_PERMISSIONS = 101;
    /**
     * Holds the pending chooser callback from onShowFileChooser until onActivityResult answers it;
     * null means no chooser is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // 使用 findViewById 获取 WebView
        webView = findViewById(R.id.webView);

        // 设置 WebView
        setupWebView();
    }

    private void setupWebView() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every resource the page asked for, such as camera or microphone, only
                // when the origin matches the home origin; any other origin, including a null one,
                // is denied.
                if (isHomeOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebViewActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // Returning true tells WebView the app owns the callback and will answer it
                    // later from onActivityResult.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (Exception e) {
                    // If no activity can take the chooser intent, returning false tells WebView
                    // the chooser was not shown.
                    return false;
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Without an onCreateWindow handler, new-window requests open in this WebView.
        webSettings.setSupportMultipleWindows(false);
        // Lets page script call this activity's @JavascriptInterface methods under the name
        // Android, for example Android.shouquan().
        webView.addJavascriptInterface(this, "Android");

        webView.loadUrl(HOME_URL);
    }

    private boolean isHomeOrigin(Uri origin) {
        Uri home = Uri.parse(HOME_URL);
        return origin != null
                && home.getScheme().equalsIgnoreCase(origin.getScheme())
                && home.getHost().equalsIgnoreCase(origin.getHost())
                && home.getPort() == origin.getPort();
    }

    @JavascriptInterface
    public void shouquan() {
        requestPermissionsIfNecessary();
    }

    /**
     * Checks each permission in turn. At the first one not granted, it requests all three in a
     * single prompt and stops; if all are already held, nothing is requested.
     */
    private void requestPermissionsIfNecessary() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE) {
            if (filePathCallback == null) return;

            // parseResult yields null when the chooser is cancelled; passing null still answers
            // WebView, so the page's file input is released.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            filePathCallback.onReceiveValue(results);
            // Cleared so that a later result cannot hand WebView a callback it has already used.
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and only leaves the activity once no earlier
        // page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
