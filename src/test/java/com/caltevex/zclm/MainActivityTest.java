/*
 * Checks that MainActivity hands off to WebViewActivity and finishes. It then builds
 * WebViewActivity from the captured intent and checks the URL it loads and its WebView settings.
 */
package com.caltevex.zclm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainOpensPortal() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The captured intent is reused, so the portal starts exactly as MainActivity launched it.
        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView webView = portal.findViewById(R.id.webView);
        assertEquals("https://portal.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // Pages must not open new windows; multiple-window support is expected to be off.
        assertFalse(webView.getSettings().supportMultipleWindows());
    }
}
