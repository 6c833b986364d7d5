/*
 * Runs one MediaPlayer at a time for a streamed episode. A start intent with the play action tears
 * down any previous player, records the episode's id and stream URL, and prepares the new player
 * asynchronously. Listeners registered through the binder hear PREPARING, then PLAYING once the
 * stream is ready. They hear STOPPED when playback ends, fails or cannot be set up, and stopping
 * also clears the current episode and stops the service.
 */
package elreno.module.media.view;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays radio episodes with the platform's MediaPlayer. Started with {@link #ACTION_PLAY_EPISODE}
 * and an episode link ({@code ?id=<uuid>&url=<stream>}); bound to follow what plays.
 */
public class RadioService extends Service {

    public static final String ACTION_PLAY_EPISODE = "elreno.action.PLAY_EPISODE";

    /**
     * The player's state.
     */
    public enum RadioServiceState {
        STOPPED,
        PREPARING,
        PLAYING
    }

    /**
     * Told when the state changes.
     */
    public interface OnRadioServiceStateChangedListener {
        void onStateChanged(RadioServiceState state);
    }

    /**
     * The episode being played.
     */
    public static final class Broadcast {
        public final UUID id;
        public final String url;

        Broadcast(final UUID id, final String url) {
            this.id = id;
            this.url = url;
        }
    }

    /**
     * Hands the service to the bound client.
     */
    public final class RadioBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final RadioBinder mBinder = new RadioBinder();
    private final List<OnRadioServiceStateChangedListener> mListeners = new ArrayList<>();
    private MediaPlayer mPlayer;
    private Broadcast mCurrentBroadcast;

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && ACTION_PLAY_EPISODE.equals(intent.getAction())) {
            play(intent.getData());
        }
        // The system does not restart a killed service unless start intents are still pending.
        return START_NOT_STICKY;
    }

    private void play(final Uri episode) {
        // Releasing first means a new episode replaces the one playing instead of running
        // alongside it.
        release();
        // The id parameter must be a UUID string, because fromString throws on anything else.
        mCurrentBroadcast = new Broadcast(UUID.fromString(episode.getQueryParameter("id")), episode.getQueryParameter("url"));
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(player -> {
            player.start();
            setState(RadioServiceState.PLAYING);
        });
        mPlayer.setOnCompletionListener(player -> stop());
        mPlayer.setOnErrorListener((player, what, extra) -> {
            stop();
            // Returning true marks the error as handled, so the platform does not also call the
            // completion listener.
            return true;
        });
        try {
            mPlayer.setDataSource(mCurrentBroadcast.url);
            mPlayer.prepareAsync();
            // PREPARING is announced only after prepareAsync has been accepted. A throw from
            // setDataSource or prepareAsync goes straight to STOPPED.
            setState(RadioServiceState.PREPARING);
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    private void stop() {
        release();
        mCurrentBroadcast = null;
        setState(RadioServiceState.STOPPED);
        // stopSelf ends the service only once no client is bound, so a bound client keeps it
        // alive.
        stopSelf();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(final RadioServiceState state) {
        // Iterating a copy lets a listener add or remove listeners from inside onStateChanged
        // without a ConcurrentModificationException.
        for (OnRadioServiceStateChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onStateChanged(state);
        }
    }

    /**
     * @return the episode being played or prepared, or null
     */
    public Broadcast getCurrentBroadcast() {
        return mCurrentBroadcast;
    }

    /**
     * Adds a listener of the state.
     */
    public void addOnRadioServiceStateChangedListener(final OnRadioServiceStateChangedListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes a listener of the state.
     */
    public void removeOnRadioServiceStateChangedListener(final OnRadioServiceStateChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Destruction releases the player without announcing STOPPED to the listeners.
        release();
        super.onDestroy();
    }
}
