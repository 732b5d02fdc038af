/*
 * Defines the sounds as two arrays of length NUM_SOUNDS, where soundRaws[i] is the resource played
 * and saved by button buttonIds[i]. Position alone pairs them, so both arrays and filename_array
 * must be reordered together.
 */
package com.talvinor.ikesoundboard;

/*
 * Contains soundboard-related information. 
 */
public class Variables {

    public static final int NUM_SOUNDS = 8;

    // The sound files.
    public static final int[] soundRaws =
    {
        R.raw.i_fight_for_my_friends,
        R.raw.aether,
        R.raw.prepare_yourself,
        R.raw.great_aether,
        R.raw.youll_get_no_sympathy,
        R.raw.youre_open,
        R.raw.crowd_ike,
        R.raw.youre_through
    };

    // The sound buttons.
    public static final int[] buttonIds =
    {
        R.id.Button01, R.id.Button02,
        R.id.Button03, R.id.Button04,
        R.id.Button05, R.id.Button06,
        R.id.Button07, R.id.Button08
    };
}
