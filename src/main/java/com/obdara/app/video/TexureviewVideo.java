/*
 * Plays one video from a url onto this view's own surface with a MediaPlayer and passes the
 * player's events to a VideoCallback. setUrl, setListener and the surface becoming available each
 * call prepare, which builds a player only once all three are present and none exists yet, so they
 * may come in any order. Preparing is asynchronous and nothing here starts playback: the listener
 * has to call start once onPrepared arrives. Losing the surface releases the player, and a new
 * surface builds a fresh one from the kept url and listener.
 */
package com.obdara.app.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import player.VideoCallback;

/**
 * Plays one video file on a TextureView. The player is prepared once both the url and the surface
 * are there; the listener starts it from onPrepared.
 */
public class TexureviewVideo extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Null until prepare succeeds, and again after stop or a failed setup; every control method
     * checks it, so calls made before preparing do nothing.
     */
    private MediaPlayer player;
    private String url;
    private VideoCallback listener;
    private Surface surface;

    public TexureviewVideo(Context context) {
        this(context, null);
    }

    public TexureviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
        prepare();
    }

    public void setListener(VideoCallback listener) {
        this.listener = listener;
        prepare();
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void prepare() {
        if (player != null || url == null || listener == null || surface == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setSurface(surface);
            player.setOnPreparedListener(mp -> listener.onPrepared(mp));
            player.setOnCompletionListener(mp -> {
                listener.onCompletion(mp);
                // onProgress(0) follows each completion, so the listener can reset its progress
                // display.
                listener.onProgress(0);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                listener.onError(mp, what, extra);
                // Returning false makes MediaPlayer go on to call the completion listener, so
                // onCompletion and onProgress(0) follow onError.
                return false;
            });
            player.prepareAsync();
        } catch (Exception e) {
            // A bad url or player state fails here; the half-built player is released and nulled
            // so a later setUrl can try again, and initError tells the listener.
            player.release();
            player = null;
            listener.initError();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        stop();
        surface.release();
        surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
