package com.miterix.videoplayer.bean;

import java.io.Serializable;

/**
 * The video handed to the player in an intent: its title and the uri it plays from.
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String videoUri;
}
