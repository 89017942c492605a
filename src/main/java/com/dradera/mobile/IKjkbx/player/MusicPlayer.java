/*
 * A process-wide singleton around one MediaPlayer, with its own state code and a last-action flag.
 * setSource resets the player and starts async preparation, and the prepared callback starts
 * playback automatically. start queues a handler message that reports position and duration to the
 * listener about every 500 ms while playing. Completion, stop and destroy clear pending messages.
 * destroy also stops, releases and drops the instance, so the next getInstance builds a new one.
 */
package com.dradera.mobile.IKjkbx.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public class MusicPlayer {

    /*  state
    0-空闲，1-初始化，2-准备完毕，3-开始播放，4-暂停 5-播放完成，-1-播放错误
     */

    private static MusicPlayer instance;

    private int state = 0;
    private int playFlag = 0;

    public MediaPlayer mediaPlayer;


    /**
     * The Handler field is created with the calling thread's Looper, so the first call must come
     * from a thread that has one, such as the main thread.
     */
    public static synchronized MusicPlayer getInstance() {
        if(instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }
    private MusicPlayer () {
        initPlayer();
    }

    private PlayerListener listener;


    // 16392: 定时检查播放进度的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 16392:
                    if (msg.what == 16392) {
                        long position = updateProgress();
                        scheduleUpdate(500);
                    }
                    break;
            }
        }
    };

    /**
     * Removing pending messages before sending keeps at most one tick queued, even when start is
     * called repeatedly.
     */
    private void scheduleUpdate (long delayMs) {
        Message message = handler.obtainMessage(16392);
        handler.removeMessages(16392);
        handler.sendMessageDelayed(message, delayMs);
    }

    /**
     * Clears the static reference, so any listener set on the old instance is not carried over to
     * the new one.
     */
    public static void destroy(){
        if (instance != null){
            instance.stop();
            instance.release();
            instance = null;
        }
    }

    /**
     * The first call creates the player and registers its listeners. Later calls stop any current
     * playback and reset the player to idle so a new data source can be set.
     */
    private void initPlayer(){
        // 首次调用时创建播放器并注册监听，之后停止并重置已有的播放器
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // 使用音乐流类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = 5;
                    playFlag = 0;
                    if (listener != null) listener.onCompletion();
                    // Stops the progress ticks once playback finishes.
                    handler.removeCallbacksAndMessages(null);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    state = 2;
                    // state is set to 2 first so that isReady passes inside start.
                    start(); // 准备好开始播放

                    if (listener != null) listener.onPrepared();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    state = -1;

                    if (listener != null) listener.onError(what, extra);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        } else {
            if(isPlaying()) {
                stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Reports to the listener only while the player is ready and actually playing.
     */
    private int updateProgress() {
        int position = 500;
        if (mediaPlayer != null && isReady()) {
            if (isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (listener != null) listener.onUpdate(position, duration);
            }
        }
        return position;
    }
    /**
     *
     * @param url 音频的url
     * @return 当前播放器；url不为空时异步准备，准备完毕后自动播放
     */
    public MusicPlayer setSource(String url){
        if(!TextUtils.isEmpty(url)){
            try {
                initPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                // State 1 keeps isReady false, so start calls are ignored until onPrepared sets
                // state 2.
                state = 1;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in reset, setDataSource or prepareAsync marks the error state
                // without notifying the listener.
                state = -1;
            }
        }
        return this;
    }

    /**
     * 设置播放状态回调
     * @param listener
     */
    public void setListener(PlayerListener listener){
        this.listener = listener;
    }

    public boolean isPlaying(){
        return isReady() && mediaPlayer.isPlaying();
    }

    protected boolean isReady() {
        // Only states 2 to 5 count as ready. For example, right after setSource the state is 1, so
        // isReady returns false.
        return mediaPlayer != null && state != -1 && state != 0 && state != 1;
    }



    public void start(){
        if(!isPlaying() && isReady()){
            Log.d("QQ","-------------------start---------------------");
            mediaPlayer.start();
            state = 3;
            playFlag = 1;

            // The first progress report follows almost at once, then every 500 ms.
            scheduleUpdate(1);
        }
    }

    public void pause(){
        if(isReady() && mediaPlayer.isPlaying()){
            Log.d("QQ","-------------------pause---------------------");
            mediaPlayer.pause();
            state = 4;
            playFlag = 2;
        }
    }

    /**
     * 1 means the last action was start, 2 means pause, and 0 means stopped, completed or
     * released.
     */
    public int getLastAction(){
        return playFlag;
    }

    public void stop(){
        if(isReady()){
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.stop();
        }
        // The state is reset even when the player was not ready, so isReady stays false until the
        // next successful preparation.
        state = 0;
        playFlag = 0;
    }

    public void release(){
        state = 0;
        playFlag = 0;
        if(mediaPlayer != null){
            mediaPlayer.release();
            // With the field null, the next setSource creates a new player and registers the
            // listeners again.
            mediaPlayer = null;
        }
    }

    public interface PlayerListener {
        void onPrepared();
        void onUpdate(int position, int duration);
        void onCompletion();
        void onError(int what, int extra);
    }

}
