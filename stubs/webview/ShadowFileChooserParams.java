package webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the WebView provider's part of WebChromeClient.FileChooserParams.parseResult. On a
 * device the system WebView answers that call; Robolectric has no WebView provider, so there it
 * would throw. Registered for every Robolectric run in robolectric.properties.
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    /** A successful result's Uri(s) as an array; a cancel, or a result with no Uri, gives null. */
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() == null ? null : new Uri[] {data.getData()};
    }
}
