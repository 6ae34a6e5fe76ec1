/*
 * Plays the new-message sound and vibration, using a lazy singleton that holds a SoundPool with
 * two preloaded clips and the system vibrator. The ring and vibrate switches start from saved
 * preferences, on by default, and static setters change them in memory only. Alerts are throttled
 * so that a burst of arrivals produces a single alert.
 */
package com.norsanor.business.im.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.util.SPUtil;

import java.util.HashMap;

/**
 * 声音震动管理<br/>
 */
public class VoiceAndVibrateManager {
    /**
     * These are static, so the setters work without an instance, but the constructor overwrites
     * both from preferences when the singleton is first built.
     */
    private static boolean isRing;
    private static boolean isVibrate;
    private static Vibrator vib;
    private static VoiceAndVibrateManager soundManager;
    private MessageListDao messageListDao;
    private IApplication context;
    private SoundPool soundPool;
    private HashMap<VoiceType, Integer> soundPoolMap;
    private long lastTimeMillis = 0;//上次判断提醒到达的时间，用最小提醒间隔区分

    private VoiceAndVibrateManager() {
        context = IApplication.getInstance();
        // 初始化声音  
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<>();
        soundPoolMap.put(VoiceType.REFRESH, soundPool.load(context, R.raw.refresh_voice, 1));
        soundPoolMap.put(VoiceType.MESSAGE, soundPool.load(context, R.raw.new_message_voice, 1));
        // 初始化震动  
        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        isRing = SPUtil.getBoolean("isRing", true);
        isVibrate = SPUtil.getBoolean("isVibrate", true);
    }

    public static VoiceAndVibrateManager getInstance() {
        if (soundManager == null) {
            soundManager = new VoiceAndVibrateManager();
        }
        return soundManager;
    }

    /**
     * 播放提示音
     *
     * @param voiceType 播放声音类型
     */
    public void playSound(VoiceType voiceType) {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION); //返回当前AudioManager对应音频流的音量  
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION); //返回当前音频流的最大音量  
        // Scales playback to the notification stream setting. E.g. volume 5 of 7 plays at about
        // 0.71 on both channels, once, at normal rate.
        float volume = streamVolumeCurrent / streamVolumeMax;
        soundPool.play(soundPoolMap.get(voiceType), volume, volume, 1, 0, 1);
    }

    /**
     * 震动（毫秒）
     *
     * @param milliseconds 震动毫秒数
     */
    public void vibrate(long milliseconds) {
        vib.vibrate(milliseconds);
    }

    /**
     * 震动
     *
     * @param pattern  震动形式
     * @param isRepeat 是否重复震动
     */
    public void vibrate(long[] pattern, boolean isRepeat) {
        // Android reads the array as alternating off and on times, starting with a wait. A repeat
        // index of 1 loops from the second entry, and -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    /**
     * 登录状态变化，当前不做处理
     */
    public void setLogin(boolean isLogin) {
    }

    /**
     * 消息到达所触发动作
     */
    public void messageComeInResponse() {
        response();
    }

    //响应
    private void response() {
        long currentTimeMillis = System.currentTimeMillis();
        // Every call moves lastTimeMillis, so a stream spaced under 3 s stays quiet after its
        // first alert. E.g. calls at 0, 2 and 4 s alert only at 0 s.
        if (currentTimeMillis - lastTimeMillis < 3000) {//如果距离太近
            lastTimeMillis = currentTimeMillis;
        } else {
            lastTimeMillis = currentTimeMillis;
            if (isRing) {
                playSound(VoiceType.MESSAGE);
            }
            if (isVibrate) {
                // Waits 100 ms, buzzes 10 ms, waits 10 ms, then buzzes 100 ms, with no repeat.
                vibrate(new long[]{100L, 10L, 10L, 100L}, false);
            }
        }
    }

    /**
     * 设置新消息是否提示声音，不保存
     *
     * @param isRing =true提示
     */
    public static void setRing(boolean isRing) {
        VoiceAndVibrateManager.isRing = isRing;
    }

    /**
     * 设置新消息是否震动，不保存
     *
     * @param isVibrate =true震动
     */
    public static void setVibrate(boolean isVibrate) {
        VoiceAndVibrateManager.isVibrate = isVibrate;
    }

    public enum VoiceType {
        MESSAGE,
        REFRESH
    }
}
