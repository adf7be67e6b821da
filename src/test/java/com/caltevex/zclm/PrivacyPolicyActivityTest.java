/*
 * Drives PrivacyPolicyActivity through its consent paths. A first start shows a dialog that Back
 * cannot close, and Agree stores the flag in PrivacyPolicyPrefs before moving on to MainActivity.
 * A stored flag skips the dialog, and Disagree exits the process. Each test starts from the launch
 * intent Android would use, and the helpers read the same preference key the activity writes.
 */
package com.caltevex.zclm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Asserting the component ties the tests to the manifest: the consent screen must be the
        // app's launcher.
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    /**
     * Reads the flag straight from storage; it is false when nothing was ever written, as on a
     * first start.
     */
    private boolean agreed() {
        return context.getSharedPreferences("PrivacyPolicyPrefs", Context.MODE_PRIVATE).getBoolean("agreed", false);
    }

    private void assertStartedMainAndFinished(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsPolicyDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.privacy_policy_content),
                ((TextView) dialog.findViewById(R.id.tv_policy_content)).getText().toString());
        assertEquals("Agree", ((TextView) dialog.findViewById(R.id.btn_agree)).getText().toString());
        assertEquals("Disagree", ((TextView) dialog.findViewById(R.id.btn_disagree)).getText().toString());
        // Back must not close the dialog, so the user can only leave it through Agree or Disagree.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeStoresConsentAndGoesOn() {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(agreed());
        assertFalse(dialog.isShowing());
        assertStartedMainAndFinished(activity);
    }

    @Test
    public void returningUserSkipsDialog() {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // launch.
        context.getSharedPreferences("PrivacyPolicyPrefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        Activity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertStartedMainAndFinished(activity);
    }

    @Test
    public void disagreeQuits() {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SecurityManager old = System.getSecurityManager();
        // System.exit would end the test JVM; this manager turns it into a SecurityException
        // carrying the status, so the test survives and can check the code.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission check keeps the rest of the run working, including
            // the restore of the old manager.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.btn_disagree).performClick();
            fail("the process did not exit");
        } catch (SecurityException e) {
            // The exit must have status 0, and the finally block puts the previous manager back
            // even when an assertion fails.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, the activity dismisses the dialog and finishes, and the refusal leaves
        // no stored consent.
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(agreed());
    }
}
