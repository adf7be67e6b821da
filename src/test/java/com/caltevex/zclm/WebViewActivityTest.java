/*
 * Exercises WebViewActivity through the hooks a WebView offers: the WebChromeClient it installs,
 * the JavaScript interface named Android, and Back over page history. Small PermissionRequest and
 * FileChooserParams subclasses record what the activity does with them. This lets each test call
 * the chrome client's callbacks directly, as WebView would, and inspect the outcome.
 */
package com.caltevex.zclm;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Rebuilt for every test in setUp, so no callback or history state leaks between tests.
     */
    private WebViewActivity activity;
    private WebView webView;
    private WebChromeClient chrome;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The client the activity installed, taken from the shadow so tests can invoke its
        // callbacks themselves.
        chrome = shadowOf(webView).getWebChromeClient();
    }

    /** A page's request for device resources, as WebView hands it to the WebChromeClient. */
    private static class Request extends PermissionRequest {
        /**
         * One shared array, so assertArrayEquals shows the grant passed back exactly the resources
         * requested.
         */
        static final String[] RESOURCES = {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        final Uri origin;
        /**
         * Stay null and false until the chrome client calls grant or deny, so each test can tell
         * which one happened.
         */
        String[] granted;
        boolean denied;

        Request(String origin) {
            // A null origin stays null, letting a test send a request with no origin at all.
            this.origin = origin == null ? null : Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            return RESOURCES;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    /** A page's file input, as WebView hands it to the WebChromeClient. */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[0];
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // fileChooserHandsChosenFilesToPage expects the activity to start an intent with this
            // action.
            return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
    }

    @Test
    public void onlyHomeOriginGetsDeviceResources() {
        Request home = new Request("https://portal.example/");
        chrome.onPermissionRequest(home);
        assertArrayEquals(Request.RESOURCES, home.granted);
        assertFalse(home.denied);

        // Each must be denied: another host, plain http, the same host with an explicit :443 port,
        // and no origin. So only the exact home origin string passes.
        String[] others = {"https://other.example/", "http://portal.example/", "https://portal.example:443/", null};
        for (String origin : others) {
            Request request = new Request(origin);
            chrome.onPermissionRequest(request);
            assertTrue(origin, request.denied);
            assertNull(origin, request.granted);
        }
    }

    @Test
    public void fileChooserHandsChosenFilesToPage() {
        List<Uri[]> received = new ArrayList<>();
        // Returning true means the activity keeps the callback and will answer it once the chooser
        // returns.
        assertTrue(chrome.onShowFileChooser(webView, received::add, new Params()));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());

        Uri file = Uri.parse("content://media/external/file/1");
        // A single data Uri must reach the page as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[] {file}, received.get(0));

        // No callback is pending any more: a later result is ignored.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, received.size());

        // A cancel settles the page's request with null.
        assertTrue(chrome.onShowFileChooser(webView, received::add, new Params()));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with no data must still call the callback, with null, so the page's input is
        // released.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));

        // No app can open the chooser.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(webView, received::add, new Params()));
    }

    @Test
    public void bridgeAsksForMissingPermissions() throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        // Looked up by reflection because the bridge's class is not visible here.
        Method shouquan = bridge.getClass().getMethod("shouquan");
        // Without this annotation, page scripts could not call the method.
        assertTrue(shouquan.isAnnotationPresent(JavascriptInterface.class));
        ShadowApplication application = shadowOf(activity.getApplication());

        application.grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        shouquan.invoke(bridge);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // With one permission missing, the request still lists all three, in this order.
        application.denyPermissions(READ_EXTERNAL_STORAGE);
        shouquan.invoke(bridge);
        assertArrayEquals(new String[] {CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void backStepsThroughPageHistory() {
        shadowOf(webView).pushEntryToHistory("https://portal.example/");
        shadowOf(webView).pushEntryToHistory("https://portal.example/orders");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // After one step back no earlier page remains, so Back finishes the activity instead of
        // calling goBack again.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
