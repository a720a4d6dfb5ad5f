/*
 * Plays the first audio entry of an article with MediaPlayer. play() releases any earlier player,
 * records the article and prepares the new source asynchronously. The prepared listener starts
 * playback and sets isPlaying; completion clears it. The static instance and
 * CommonApplication.musicService point at the live service from onCreate until onDestroy, so
 * screens can call play() directly. PlaybackController, returned from onBind, reads and toggles
 * the same player and flag.
 */
package cn.com.obrafen;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import cn.com.obrafen.model.ArticleItem;

import java.io.Serializable;

/**
 * Plays an article's first audio through Android's MediaPlayer. Bound with the article under
 * "play_model"; the player bar controls it through its PlaybackController.
 */
public class MusicService extends Service {
    public static MusicService instance;
    public MediaPlayer player;
    /**
     * True only between a start and the next pause, completion or release. The controller's play()
     * and pause() check it so that each acts only once.
     */
    public boolean isPlaying;
    public PlaybackController controller = new PlaybackController();
    private ArticleItem currentArticle;

    /**
     * What the player bar may do with the playing article.
     */
    public class PlaybackController extends Binder {
        public ArticleItem getCurrentArticle() {
            return currentArticle;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void play() {
            if (player != null && !isPlaying) {
                player.start();
                isPlaying = true;
            }
        }

        public void pause() {
            if (player != null && isPlaying) {
                player.pause();
                isPlaying = false;
            }
        }

        public void stop() {
            release();
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommonApplication.musicService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind that carries an article restarts playback with it; a bind without one only
        // returns the controller.
        Serializable model = intent.getSerializableExtra("play_model");
        if (model instanceof ArticleItem) {
            play((ArticleItem) model);
        }
        return controller;
    }

    /**
     * Starts the article's first audio once it is prepared.
     */
    public void play(ArticleItem article) {
        // Releases the earlier player before the field is replaced, so the old one does not keep
        // playing.
        release();
        currentArticle = article;
        // The article is recorded even when it has no audio, so getCurrentArticle reports it while
        // nothing plays.
        if (article.getAudioList() == null || article.getAudioList().isEmpty()) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        try {
            player.setDataSource(article.getAudioList().get(0).getUrl());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    isPlaying = true;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                }
            });
            // Preparing asynchronously keeps the source fetch off the calling thread; start waits
            // for onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPlaying = false;
    }

    @Override
    public void onDestroy() {
        release();
        instance = null;
        CommonApplication.musicService = null;
        super.onDestroy();
    }
}
