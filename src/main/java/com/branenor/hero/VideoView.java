/*
 * Plays a video asset through a MediaPlayer that is created only once the view's surface exists,
 * and reports the end of playback to an optional OnFinishListener. setVideo has to be called
 * before the surface is created, because surfaceCreated reads the video. A missing video, a setup
 * failure, completion and a player error all go through finish, which releases the player and then
 * notifies the listener. surfaceDestroyed only releases the player and does not notify.
 */
package com.branenor.hero;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// Plays one video asset on its surface and tells its listener when the video has ended or cannot play.
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface OnFinishListener {
        void onVideoFinish();
    }

    private OnFinishListener listener;
    /**
     * The view owns this descriptor once it is set. surfaceCreated closes it as soon as the player
     * has its range.
     */
    private AssetFileDescriptor video;
    private MediaPlayer player;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void setVideo(AssetFileDescriptor afd) {
        video = afd;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no video there is nothing to play, so the listener is told at once instead of
        // waiting for a completion that cannot come.
        if (video == null) {
            finish();
            return;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDisplay(holder);
            // The offset and length are needed because an asset descriptor can point into a larger
            // file. Without them, the player would read from the start of that file.
            player.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
            // MediaPlayer allows the caller to close the descriptor once setDataSource has
            // returned.
            video.close();
            // prepare blocks until the player is ready. Its IOException or IllegalStateException
            // falls into the catch below and ends playback through finish.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and finish does not run twice.
        return true;
    }

    /**
     * The player is released before the listener runs, so the listener can remove this view with
     * nothing left playing.
     */
    private void finish() {
        release();
        if (listener != null)
            listener.onVideoFinish();
    }

    /**
     * The null check lets this run more than once, for example from finish and then again from
     * surfaceDestroyed.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
