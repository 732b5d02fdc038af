/*
 * Plays short sounds from a grid of buttons and lets a long press save a sound to external storage
 * as a ringtone or a notification. onCreate loads each raw resource in Variables.soundRaws into
 * one SoundPool and wires the matching Variables.buttonIds button, so index i ties together a
 * button, a loaded sound, a raw resource and an entry of filename_array. A tap goes through
 * ClickButton to PlaySound. A long press stores the button id and shows SaveDialog, whose answer
 * comes back through onFinishSaveDialog to SaveFileWrapper and SaveFile; these copy the resource
 * to a file and register it with the media store. The stored id survives rotation through the
 * saved state bundle.
 */
package com.talvinor.common;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.talvinor.ikesoundboard.R;
import com.talvinor.ikesoundboard.Variables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SoundboardActivity extends FragmentActivity implements
        SaveDialog.SaveDialogListener {

    /**
     * Values passed back by SaveDialog; SaveFile treats any value other than TYPE_RINGTONE as a
     * notification.
     */
    public static final int TYPE_RINGTONE = 0;
    public static final int TYPE_NOTIFICATION = 1;

    /**
     * Display names indexed like Variables.soundRaws; SaveFileWrapper reads filenames[i] for sound
     * i, so the array needs at least NUM_SOUNDS entries.
     */
    private String[] filenames;
    private String app_name;
    private String filename_prefix;

    /**
     * View id of the last long-pressed button. 0 matches no entry in Variables.buttonIds, so a
     * save before any long press writes nothing. It is put in outState, so a save dialog that
     * comes back after rotation saves the same sound.
     */
    private int longPressButtonID = 0;

    /**
     * Parallel to Variables: buttonArray[i] is the view for buttonIds[i], and soundArray[i] is the
     * SoundPool id loaded from soundRaws[i].
     */
    private Button[] buttonArray = new Button[Variables.NUM_SOUNDS];
    private int[] soundArray = new int[Variables.NUM_SOUNDS];

    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
    private AdView adView;
    private Resources resources;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        resources = this.getResources();
        // Restores the pending long-press target so that a save dialog recreated after rotation
        // still saves the same sound.
        if (savedInstanceState != null) {
            longPressButtonID = savedInstanceState.getInt("LONG_PRESS_BUTTON_ID");
        }
        // The handler this installs reads resources, which is already assigned above.
        setupWebViewThreadExceptionHandler();

        String bugsenseAPIKey = getString(R.string.bugsense_api_key);
        if (bugsenseAPIKey != null) {
            BugSenseHandler.setup(this, bugsenseAPIKey);
        }

        filenames = resources.getStringArray(R.array.filename_array);

        app_name = getString(R.string.app_name);
        filename_prefix = getString(R.string.filename_prefix);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // maxStreams equals NUM_SOUNDS, so up to that many sounds can play at once.
        mSoundPool = new SoundPool(Variables.NUM_SOUNDS, AudioManager.STREAM_MUSIC, 0);

        for(int i = 0; i < Variables.NUM_SOUNDS; i++) {
            // load returns an id at once while decoding continues in the background, so a tap made
            // before loading finishes may play nothing.
            soundArray[i] = mSoundPool.load(getBaseContext(), Variables.soundRaws[i], 1);
            buttonArray[i] = (Button) findViewById(Variables.buttonIds[i]);
            // Only long presses are wired here; ClickButton is public and takes a View, which is
            // the signature a layout onClick attribute calls.
            buttonArray[i].setOnLongClickListener(longClickListener);
        }

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
    }
    
    /**
     * Reports uncaught exceptions in the WebView thread instead of letting them crash the app.
     */
    private void setupWebViewThreadExceptionHandler() {

        // activeCount is only an estimate, so the count returned by enumerate, which can be
        // smaller, bounds the loop; threads started between the two calls are not seen.
        int numThreads = Thread.activeCount();
        Thread[] threads = new Thread[numThreads];
        numThreads = Thread.enumerate(threads);

        for (int i = 0; i < numThreads; i++) {
            // Only the first thread with exactly this name gets the handler, and then the loop
            // stops.
            if ("WebViewCoreThread".equals(threads[i].getName())) {

                threads[i].setUncaughtExceptionHandler(
                        new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread thread, Throwable ex) {

                                Log.e(resources.getString(R.string.app_name), 
                                        "Uncaught exception in the WebView thread");
                                      
                                Map<String, String> extraData = new HashMap<String, String>();
                                extraData.put("WEBVIEW_EXCEPTION", "Caught an exception in the WebView thread");
                                // The reporter's log call takes an Exception, so an Error or any
                                // other Throwable is wrapped first; the handler logs and does not
                                // rethrow.
                                BugSenseHandler.log("WEBVIEW_ERROR", extraData,
                                        ex instanceof Exception ? (Exception) ex : new Exception(ex));
                            }
                });
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Frees all loaded sounds; the pool must not be used after this.
        mSoundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    // Workaround for Android bug 19917
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // onCreate reads this back under the same key.
        outState.putInt("LONG_PRESS_BUTTON_ID", longPressButtonID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for any item other than More, and also when no activity can open the store
        // link, so the selection is not reported as handled.
        boolean result = false;

        switch (item.getItemId()) {
        case R.id.More:
            try
            {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://search?q=pub:\"Example Developer\""));
                startActivity(marketIntent);
                result = true;
            }
            catch (ActivityNotFoundException e)
            {
                Log.e(app_name, "Android Market not found. Cannot search for more apps.");
                Toast.makeText(getBaseContext(), R.string.market_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Finds the tapped view by identity among the buttons; a view that is not in buttonArray plays
     * nothing. Example: tapping buttonArray[2] plays soundArray[2].
     */
    public void ClickButton(View v) {
        for (int i = 0; i < Variables.NUM_SOUNDS; i++) {
            if (v == buttonArray[i]) {
                PlaySound(i);
                break;
            }
        }
    }

    private void PlaySound(int n)
    {
        // Plays once (loop 0) at rate 1.0 and priority 1, passing the current music stream volume
        // for both channels.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mSoundPool.play(soundArray[n], volume, volume, 1, 0, 1.0f);
    }

    // A long press remembers the button and opens the save dialog
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // Stored before the dialog opens because the dialog's callback carries only the file
            // type, not the sound.
            longPressButtonID = v.getId();
            FragmentManager fm = getSupportFragmentManager();
            new SaveDialog().show(fm, "save_dialog");

            return true;
        }
    };

    @Override
    public void onFinishSaveDialog(int fileType) {
        SaveFileWrapper(fileType, longPressButtonID);
    }

    // utility method to pass to SaveFile
    private void SaveFileWrapper(int fileType, int buttonId) {
        try
        {
            // A linear search maps the view id to its index. Example: an id equal to
            // Variables.buttonIds[3] saves soundRaws[3] under filenames[3].
            for (int i = 0; i < Variables.NUM_SOUNDS; i++) {
                if (buttonId != Variables.buttonIds[i]) {
                    continue;
                }
                SaveFile(Variables.soundRaws[i], filenames[i], fileType);
                break;
            }
        }
        catch (IOException e)
        {
            // Any IOException from SaveFile shows the error toast, and the early return skips the
            // success toast.
            Toast.makeText(getBaseContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
            Log.e(app_name, "Save error");
            e.printStackTrace();
            return;
        }
        
        Toast.makeText(getBaseContext(), R.string.toast_text, Toast.LENGTH_SHORT).show();
    }

    private void SaveFile(int soundRaw, String fileName, int fileType) throws IOException
    {
        File DirectoryPath;
        
        if (fileType == TYPE_RINGTONE) {
            // Both folders sit under media/audio/ plus the app name on external storage; only the
            // last folder differs.
            DirectoryPath = new File(Environment.getExternalStorageDirectory() + "/media/audio/" + app_name + "/ringtones/");
        } else { 
            DirectoryPath = new File(Environment.getExternalStorageDirectory() + "/media/audio/" + app_name + "/notifications/");
        }
        // The result of mkdirs is ignored; if the folder cannot be made, creating the file below
        // fails with an IOException that SaveFileWrapper reports.
        DirectoryPath.mkdirs();

        String path = DirectoryPath.getAbsolutePath();
        // Example: prefix P and name N give the file P - N.ogg inside the chosen folder.
        File outFile = new File(path + "/" + filename_prefix + " - " + fileName + ".ogg");
        path = outFile.getAbsolutePath();
        // try-with-resources closes both streams even if a read or write throws.
        try (InputStream is = resources.openRawResource(soundRaw))
        {
            // Returns false without an error if the file already exists; the stream below then
            // overwrites it.
            outFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(outFile))
            {
                // Buffers the whole resource at once, using a size taken from available(), and
                // writes that same number of bytes.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer, 0, size);
                fos.write(buffer, 0, size);
            }
        }

        ContentValues values = new ContentValues();

        // Register the saved file with the media store
        if (outFile.exists()) {

            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, filename_prefix + " - " + fileName);
            values.put(MediaStore.MediaColumns.SIZE, outFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");

            // The two flags come from fileType, so exactly one of them is true for the constants
            // the dialog sends.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, fileType == TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, fileType == TYPE_NOTIFICATION);

            // The content URI is chosen from the path, so a file on external storage is inserted
            // into the external audio table.
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
            getContentResolver().insert(contentUri, values);
        }
    }
}
