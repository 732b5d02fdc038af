/*
 * Drives the soundboard's launcher activity under Robolectric and checks what a user can do with
 * it: see the labelled buttons, tap to play a sound through the activity's SoundPool, long-press
 * to save a sound, open the More menu, and survive a WebView thread crash and a rotation. A long
 * press opens the save dialog. Picking an option copies the raw sound into external storage and
 * adds a MediaStore row. The helpers launch the activity as Android would, reach its private sound
 * pool by reflection, and read Robolectric shadow state for dialogs, inserts, toasts and logs.
 */
package com.talvinor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.talvinor.ikesoundboard.R;
import com.talvinor.ikesoundboard.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SoundboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root that the expected save paths in assertSaved and the unwritable-folder test are built
     * from.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // If the manifest stops naming a launcher, this intent is null and getComponent throws, so
        // the tests also guard the manifest entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible, so views are laid out
        // before heights are checked.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Throws ClassCastException if the launcher is ever some other activity.
     */
    private SoundboardActivity start() throws Exception {
        return (SoundboardActivity) launch().get();
    }

    private ShadowSoundPool soundPool(SoundboardActivity activity) {
        // mSoundPool is private, so a rename makes getField fail at run time rather than at
        // compile time.
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
    }

    private Dialog longPress(SoundboardActivity activity, int buttonId) {
        activity.findViewById(buttonId).performLongClick();
        // The save dialog is shown through work queued on the main looper, so that work must run
        // before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Save this sound as", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    /**
     * path is relative to the save root and has no extension, and raw names a file under res/raw.
     * For example, "ringtones/Ike - Aether" must match aether.ogg byte for byte at media/audio/Ike
     * Soundboard/ringtones/Ike - Aether.ogg. Only the latest MediaStore insert is checked, so call
     * this straight after each save.
     */
    private void assertSaved(String path, String raw, String flag) throws Exception {
        File file = new File(storage, "media/audio/Ike Soundboard/" + path + ".ogg");
        // The relative path resolves against the working directory, so the test must run from the
        // module folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/" + raw + ".ogg")),
                Files.readAllBytes(file.toPath()));
        ContentValues values = inserts().get(inserts().size() - 1).getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(values.getAsBoolean(flag));
        assertEquals("Sound saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherShowsEightLabelledButtonsAndTheAdView() throws Exception {
        SoundboardActivity activity = start();
        String[] labels = {"I fight for my friends!", "Aether!", "Prepare yourself!",
                "Great Aether!", "You'll get no sympathy!", "You're open!", "Crowd: Ike!",
                "You're through!"};
        // labels must stay in the same order as buttonIds and hold NUM_SOUNDS entries.
        for (int i = 0; i < Variables.NUM_SOUNDS; i++) {
            Button button = (Button) activity.findViewById(Variables.buttonIds[i]);
            assertEquals(labels[i], button.getText().toString());
            // A non-zero height shows the layout really gave each button room, not just that it
            // exists.
            assertTrue(button.isShown() && button.getHeight() > 0);
        }
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void tapPlaysThatButtonsSoundOnly() throws Exception {
        SoundboardActivity activity = start();
        activity.findViewById(R.id.Button03).performClick();
        for (int i = 0; i < Variables.NUM_SOUNDS; i++) {
            // Button03 sits at index 2 of buttonIds, so soundRaws[2] must have played and every
            // other sound must not.
            assertEquals(i == 2, soundPool(activity).wasResourcePlayed(Variables.soundRaws[i]));
        }
    }

    @Test
    public void longPressSavesAsRingtoneOrNotificationOrCancels() throws Exception {
        SoundboardActivity activity = start();
        Dialog dialog = longPress(activity, R.id.Button02);
        dialog.findViewById(R.id.button_ringtone).performClick();
        assertFalse(dialog.isShowing());
        assertSaved("ringtones/Ike - Aether", "aether", MediaStore.Audio.Media.IS_RINGTONE);

        longPress(activity, R.id.Button08).findViewById(R.id.button_notification).performClick();
        assertSaved("notifications/Ike - You're Through", "youre_through",
                MediaStore.Audio.Media.IS_NOTIFICATION);

        dialog = longPress(activity, R.id.Button01);
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Three long presses but only two saves, so Cancel must add no MediaStore row.
        assertEquals(2, inserts().size());
    }

    @Test
    public void saveThatCannotWriteToastsTheError() throws Exception {
        SoundboardActivity activity = start();
        // mkdirs first so that the storage root exists for createNewFile.
        storage.mkdirs();
        // A plain file named media sits where the save folder tree must go, so making that folder
        // fails and the error path runs.
        assertTrue(new File(storage, "media").createNewFile());

        longPress(activity, R.id.Button04).findViewById(R.id.button_ringtone).performClick();

        assertEquals("The sound could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(inserts().isEmpty());
    }

    @Test
    public void moreSearchesTheMarketOrToastsWhenNoAppTakesIt() throws Exception {
        SoundboardActivity activity = start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.More));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market", search.getData().getScheme());

        // From here on, startActivity throws when no activity resolves the intent, so the activity
        // must catch that case. clickMenuItem then returns false, meaning the item went unhandled.
        shadowOf(app).checkActivities(true);
        assertFalse(shadowOf(activity).clickMenuItem(R.id.More));
        assertEquals("No market app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewThreadExceptionIsReportedNotThrown() throws Exception {
        // The thread takes the WebView thread's name and starts before the activity, but the latch
        // holds its throw until start() returns. That way the exception meets whatever handler the
        // activity installs.
        final CountDownLatch started = new CountDownLatch(1);
        Thread webView = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    started.await();
                } catch (InterruptedException e) {
                    return;
                }
                throw new IllegalStateException("page failed");
            }
        }, "WebViewCoreThread");
        webView.start();
        start();
        started.countDown();
        // Joining waits for the uncaught-exception handling to finish, so its log lines exist
        // before they are read.
        webView.join();

        assertEquals("Uncaught exception in the WebView thread",
                ShadowLog.getLogsForTag("Ike Soundboard").get(0).msg);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("BugSenseHandler");
        // setup also logs under this tag, so the crash report is taken as the last entry, not the
        // first.
        ShadowLog.LogItem report = reports.get(reports.size() - 1);
        assertTrue(report.msg.startsWith("WEBVIEW_ERROR"));
        assertEquals("page failed", report.throwable.getMessage());
    }

    @Test
    public void saveDialogComesBackAndSavesAfterRotation() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<? extends Activity> controller = launch();
        longPress((SoundboardActivity) controller.get(), R.id.Button05);

        // Destroys and rebuilds the activity as a configuration change does. The dialog must come
        // back from the fragment manager and still remember that Button05 was pressed.
        controller.recreate();

        SoundboardActivity activity = (SoundboardActivity) controller.get();
        DialogFragment dialog = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("save_dialog");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.button_ringtone).performClick();
        assertSaved("ringtones/Ike - You'll Get No Sympathy", "youll_get_no_sympathy",
                MediaStore.Audio.Media.IS_RINGTONE);
    }

    @Test
    public void saveBeforeLongPressAndTapOnOtherViewDoNothing() throws Exception {
        SoundboardActivity activity = start();
        // Calling the dialog callback with no long press first must neither create the media
        // folder nor insert a row.
        activity.onFinishSaveDialog(SoundboardActivity.TYPE_RINGTONE);
        assertFalse(new File(storage, "media").exists());
        assertTrue(inserts().isEmpty());

        // Neither the ad view nor a view outside the layout is a sound button, so ClickButton must
        // play nothing for either.
        activity.ClickButton(activity.findViewById(R.id.adView));
        activity.ClickButton(new View(activity));
        for (int raw : Variables.soundRaws) {
            assertFalse(soundPool(activity).wasResourcePlayed(raw));
        }
    }
}
