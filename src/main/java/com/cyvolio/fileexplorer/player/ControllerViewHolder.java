package com.cyvolio.fileexplorer.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of one player controller, built by PlayerController.UIGenerator. Any view may be null
 * when the layout has none; the controller skips it.
 */
public class ControllerViewHolder {
    public View rootView;
    public ImageButton playButton;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public ImageButton fullscreenButton;
    public View headerView;
    public ImageButton backButton;
    public TextView titleText;
    public int pauseIconRes;
    public int startIconRes;
    public int fullscreenIconRes;
    public int unfullscreenIconRes;
}
