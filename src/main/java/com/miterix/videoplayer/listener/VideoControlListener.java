package com.miterix.videoplayer.listener;

/**
 * What the player's controls ask of the screen that holds it.
 */
public interface VideoControlListener {

    /**
     * The back control was tapped.
     */
    void onBack();

    /**
     * The full screen control was tapped: the screen turns and reports the orientation back.
     */
    void onSwitchOrientation();

    /**
     * A playback control was tapped.
     *
     * @param i the id of the control's view
     */
    void onControlAction(int i);
}
