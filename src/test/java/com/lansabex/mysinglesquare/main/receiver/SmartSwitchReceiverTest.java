/*
 * Runs the Smart Switch backup and restore broadcasts end to end. The request helper builds the
 * intent for both actions with the same folder and session key, and lastResponse picks the app's
 * latest answer of a given action from every broadcast it has sent. One test cuts the backup file
 * short and expects the restore answer to report failure. The other backs up an email and a font
 * size, wipes both, restores them into the restore preferences, then signs in through
 * LoginServerStandIn and expects the font size to become a live setting. Teardown drops the cached
 * preference and manager singletons so each test starts empty.
 */
package com.lansabex.mysinglesquare.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivityTest;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import unnamed.ConfigKey;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SmartSwitchPrefKey;
import unnamed.SsBackupManager;
import unnamed.SsRestoreManager;

/**
 * Smart Switch moves the app's settings to a new phone: asked for a backup, the receiver writes
 * them encrypted under the session key to the folder that Smart Switch names and answers; asked
 * for a restore, it decrypts that file into the app's restore preferences and answers; when the
 * user who made the backup signs in on the new phone, they become the app's live settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SmartSwitchReceiverTest {

    /**
     * These are the request actions the receiver handles; the test reads its answers under the
     * matching RESPONSE_ actions.
     */
    private static final String BACKUP = "com.samsung.android.intent.action.REQUEST_BACKUP_BRITYMESSANGER";
    private static final String RESTORE = "com.samsung.android.intent.action.REQUEST_RESTORE_BRITYMESSANGER";

    /**
     * The rule gives each test a fresh folder that is deleted afterwards; it plays the folder
     * Smart Switch names in SAVE_PATH.
     */
    @Rule
    public TemporaryFolder smartSwitchFolder = new TemporaryFolder();

    /**
     * The preference singletons and the backup and restore managers keep values between tests.
     * Nulling the manager instances makes the next getInstance build new ones.
     */
    @After
    public void forgetTheCachedPreferences() {
        SecurityPreferences2.getInstance().clearAll();
        PolicyManager.clearInstance();
        SsBackupManager.instance = null;
        SsRestoreManager.instance = null;
    }

    /**
     * Backup and restore get identical extras, in particular the same SESSION_KEY, so the restore
     * can decrypt what the backup encrypted under that key.
     */
    private static Intent request(String action, File folder) {
        return new Intent(action)
                .putExtra("SAVE_PATH", folder.getPath())
                .putExtra("SESSION_KEY", "session-7f3a")
                .putExtra("SOURCE", "SmartSwitch")
                .putExtra("EXPORT_SESSION_TIME", "20261215")
                .putExtra("SECURITY_LEVEL", 1);
    }

    /**
     * Each matching intent replaces the previous one, so the newest answer of that action wins;
     * the method returns null when the app sent none.
     */
    private static Intent lastResponse(Application app, String action) {
        Intent found = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                found = sent;
            }
        }
        return found;
    }

    @Test
    public void aBackupCutShortOnTheWayIsNotReportedAsRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
        File folder = smartSwitchFolder.newFolder();
        app.sendBroadcast(request(BACKUP, folder));
        // Running the clock two seconds lets delayed backup work finish before the file is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File saved = new File(folder, "ss_setting_backup.xml");
        assertTrue(saved.exists());

        // only the first bytes of the file reach the new phone
        Files.write(saved.toPath(), Arrays.copyOf(Files.readAllBytes(saved.toPath()), 10));
        app.sendBroadcast(request(RESTORE, folder));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restored = lastResponse(app, "com.samsung.android.intent.action.RESPONSE_RESTORE_BRITYMESSANGER");
        assertNotNull(restored);
        // The -1 default shows up when RESULT is missing. Here the answer must carry 1, unlike the
        // 0 that a good restore answers in the other test.
        assertEquals(1, restored.getIntExtra("RESULT", -1));
    }

    @Test
    public void settingsBackedUpOnTheOldPhoneComeBackOnTheNewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
        PolicyManager.getInstance().put(PreferenceKey.CHAT_FONT_SIZE_TYPE, "Large");
        File folder = smartSwitchFolder.newFolder();

        app.sendBroadcast(request(BACKUP, folder));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent backedUp = lastResponse(app, "com.samsung.android.intent.action.RESPONSE_BACKUP_BRITYMESSANGER");
        assertNotNull(backedUp);
        assertEquals(0, backedUp.getIntExtra("RESULT", -1));
        File saved = new File(folder, "ss_setting_backup.xml");
        assertTrue(saved.exists());
        // Decoding as ISO-8859-1 maps each byte to one char, so the email would be found if any
        // part of the file held it as plain text.
        assertFalse(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("kim@example.com"));

        // the new phone: none of the old one's settings, no one signed in
        PolicyManager.getInstance().remove(PreferenceKey.CHAT_FONT_SIZE_TYPE);
        // Clearing the security preferences also removes the email, so the email read after the
        // restore can only have come from the backup file.
        SecurityPreferences2.getInstance().clearAll();
        app.sendBroadcast(request(RESTORE, folder));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restored = lastResponse(app, "com.samsung.android.intent.action.RESPONSE_RESTORE_BRITYMESSANGER");
        assertNotNull(restored);
        assertEquals(0, restored.getIntExtra("RESULT", -1));
        assertEquals("kim@example.com", SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_EMAIL_ID));
        assertEquals("Large", SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_FONT_SIZE_TYPE));
        // After a good restore, the restore preferences are expected to hold the enable flag as
        // true.
        assertEquals(true, SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_ENABLE));

        // Kim signs in on the new phone: the restored settings become hers
        LoginServerStandIn.forgetPreferenceCaches();
        // The finally block stops the server and clears HttpServerWhat's cache, so later tests do
        // not keep the address of a stopped server.
        LoginServerStandIn loginServer = LoginServerStandIn.start();
        try {
            loginServer.http.store.addUser("kim@example.com", "Blue7sky");
            loginServer.signTheApp();
            IndividualLogInUiActivity login = Robolectric.buildActivity(IndividualLogInUiActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = login.getWindow().getDecorView();
            IndividualLogInUiActivityTest.type(screen, R.id.id_field_layout, "kim@example.com");
            IndividualLogInUiActivityTest.type(screen, R.id.pw_field_layout, "Blue7sky");
            screen.findViewById(R.id.sign_in_button).performClick();
            // Sign-in finishes off the main thread, so this loop polls in real time for up to 30
            // seconds. Each turn idles the looper, and if the login screen started the terms
            // screen for a result, the helper agrees to the terms and their result is delivered
            // back to the login screen.
            long until = System.currentTimeMillis() + 30000;
            while (!login.isFinishing() && System.currentTimeMillis() < until) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult disclaimer = shadowOf(login).getNextStartedActivityForResult();
                if (disclaimer != null) {
                    BrityDisclaimerActivity terms = IndividualLogInUiActivityTest.agreeToTheTerms(disclaimer.intent);
                    shadowOf(login).receiveResult(disclaimer.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
                }
            }
            assertTrue(login.isFinishing());
            // The font size restored from the file is now in PolicyManager, where the app reads
            // its live settings.
            assertEquals("Large", PolicyManager.getInstance().getValue(PreferenceKey.CHAT_FONT_SIZE_TYPE));
        } finally {
            loginServer.stop();
            HttpServerWhat.clearCache();
        }
    }
}
