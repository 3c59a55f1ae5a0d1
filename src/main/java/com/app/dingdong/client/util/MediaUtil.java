package com.app.dingdong.client.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Voice playback: one player at a time, owned by the view id that started it.
 */
public class MediaUtil {

    private static MediaPlayer player;
    private static int playerId;

    /**
     * Plays url for the view id; the prepared listener must start the player. A running clip is
     * stopped first.
     */
    public static void playRecord(String url, int id, MediaPlayer.OnPreparedListener onPrepared,
                                  MediaPlayer.OnCompletionListener onCompletion) throws IOException {
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        playerId = id;
        mp.setOnPreparedListener(onPrepared);
        mp.setOnCompletionListener(onCompletion);
        try {
            mp.setDataSource(url);
        } catch (IllegalArgumentException e) {
            release();
            throw new IOException(e);
        }
        mp.prepareAsync();
    }

    public static boolean isPlayingRecord(int id) {
        return player != null && playerId == id && player.isPlaying();
    }

    public static void pauseMediaPlayer(int id) {
        if (player != null && playerId == id && player.isPlaying()) {
            player.pause();
        }
    }

    public static void resumeMediaPlayer(int id) {
        if (player != null && playerId == id) {
            player.start();
        }
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
