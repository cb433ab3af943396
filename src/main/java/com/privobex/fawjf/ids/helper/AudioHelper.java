/*
 * A lazily built app-wide instance. setLoop and setVibrator configure the next play. play and stop
 * share the instance's lock, so at most one player exists at a time.
 */
package com.privobex.fawjf.ids.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.Log;

/** The alarm (the system's alarm sound, and vibration when asked) that warns to take the box away; one for the app. */
public class AudioHelper {

    /**
     * Wait 0 ms, vibrate 800 ms, pause 400 ms; repeat index 0 loops this pattern, and -1 plays it
     * once.
     */
    private static final long[] VIBRATE_PATTERN = {0, 800, 400};
    private static AudioHelper instance;

    private final Context context;
    private boolean loop;
    private boolean vibrator;
    private MediaPlayer player;

    private AudioHelper(Context context) {
        // The application context is kept, so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioHelper get(Context context) {
        if (instance == null) {
            instance = new AudioHelper(context);
        }
        return instance;
    }

    public AudioHelper setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public AudioHelper setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
        return this;
    }

    /** Starts the alarm; one already sounding is stopped first. */
    public synchronized void play() {
        // Releases any previous player and cancels vibration before the new alarm starts.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(loop);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Sound failures are only logged; vibration below still runs when asked for.
            Log.e("AudioHelper", "报警音播放失败：" + e.getMessage());
        }
        if (vibrator) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, loop ? 0 : -1);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
