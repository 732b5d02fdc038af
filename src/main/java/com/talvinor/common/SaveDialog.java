/*
 * Shows a titled dialog with ringtone, notification and cancel buttons, and reports the chosen
 * file type to the hosting activity through SaveDialogListener. The host activity is cast to the
 * listener when the view is built, so any activity that shows this dialog must implement it. The
 * first two buttons pass SoundboardActivity.TYPE_RINGTONE or TYPE_NOTIFICATION and then dismiss;
 * cancel only dismisses. The dialog holds no sound of its own, so the host decides what to save
 * from its own state.
 */
package com.talvinor.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bugsense.trace.BugSenseHandler;
import com.talvinor.ikesoundboard.R;

// Lets the user save a sound as a ringtone or a notification.
public class SaveDialog extends DialogFragment {

    /**
     * Implemented by the host; fileType is one of the SoundboardActivity TYPE_ constants, 0 for
     * ringtone and 1 for notification.
     */
    public interface SaveDialogListener {
        void onFinishSaveDialog(int fileType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog, container);
        getDialog().setTitle(R.string.save_message);

        // Captured once as a final local so the click handlers can reach it; the cast throws
        // ClassCastException if the activity does not implement the listener.
        final SaveDialog.SaveDialogListener activity = (SaveDialog.SaveDialogListener) getActivity();

        Button ringtone = (Button) v.findViewById(R.id.button_ringtone);
        Button notification = (Button) v.findViewById(R.id.button_notification);
        Button cancel = (Button) v.findViewById(R.id.button_cancel);

        ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null host is logged to the crash reporter instead of being thrown, and the
                // dialog is still dismissed afterwards.
                try {
                    activity.onFinishSaveDialog(SoundboardActivity.TYPE_RINGTONE);
                } catch (NullPointerException e) {
                    BugSenseHandler.log("Activity was null", null, e);
                }
                SaveDialog.this.dismiss();
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.onFinishSaveDialog(SoundboardActivity.TYPE_NOTIFICATION);
                } catch (NullPointerException e) {
                    BugSenseHandler.log("Activity was null", null, e);
                }
                SaveDialog.this.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDialog.this.dismiss();
            }
        });

        return v;
    }
    
    // Workaround for Android bug 19917
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry so the bundle is never empty when it reaches the superclass.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
