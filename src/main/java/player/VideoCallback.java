package player;

import android.media.MediaPlayer;

/**
 * What TexureviewVideo reports to its listener. onProgress(0) tells that the video has ended.
 */
public interface VideoCallback {
    void initError();

    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);

    void onProgress(int progress);
}
