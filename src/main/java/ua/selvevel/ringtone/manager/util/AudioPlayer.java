/*
 * Wraps a single MediaPlayer on the music stream and passes its prepared and completion events to
 * the subclass through onPrepared and onComplete. A data source is set from an asset or a URL and
 * prepared synchronously, after which play, pause and isPlaying control it. destroy releases the
 * player and drops it, so later calls become no-ops.
 */
package ua.selvevel.ringtone.manager.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public abstract class AudioPlayer {

    private final String TAG = "AudioPlayer";

    /**
     * Null only after destroy(). play, pause, reset, release and isPlaying all check for it.
     */
    private MediaPlayer mp;
    private Context context;

    public AudioPlayer(Context context) {
        this.context = context;

        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * The asset descriptor can be closed right after setDataSource because the player has already
     * taken the offset and length it needs. Any failure is printed and swallowed, so the caller
     * gets no error signal.
     */
    public void setAudioAsset(String assetPath){
        try {
            AssetFileDescriptor afd =  context.getAssets().openFd(assetPath);
            mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            mp.prepare();

            mp.setOnCompletionListener(mediaPlayer -> {
                mediaPlayer.stop();
                onComplete();
            });

            mp.setOnPreparedListener(mediaPlayer -> onPrepared());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are attached before the synchronous prepare() here. Errors are printed and
     * ignored.
     */
    public void setAudioUrl(String url){
        try {
            Log.i(TAG, url);
            mp.setDataSource(context, Uri.parse(url));
            mp.setOnPreparedListener(mediaPlayer -> onPrepared());
            mp.setOnCompletionListener(mediaPlayer -> onComplete());
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting only when not already playing avoids restarting a sound that is in progress.
     * Exceptions from an invalid player state are swallowed.
     */
    public void play(){
        try {
            if (mp != null && !mp.isPlaying()) {
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause(){
        if (isPlaying()) {
            mp.pause();
        }
    }

    public void reset(){
        if (mp == null) return;
        mp.reset();
    }

    public void release(){
        if (mp == null) return;
        mp.release();
    }

    /**
     * Pausing first stops any sound in progress. Nulling the field afterwards turns every later
     * guarded call into a no-op.
     */
    public void destroy(){
        if (mp == null) return;
        pause();
        mp.release();
        mp = null;
    }

    /**
     * Any exception from the player, such as one after release(), is reported as not playing.
     */
    public boolean isPlaying(){
        try {
            return mp != null && mp.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public abstract void onPrepared();
    public abstract void onComplete();
}
