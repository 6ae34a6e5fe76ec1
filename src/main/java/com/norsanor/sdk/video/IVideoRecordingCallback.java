/*
 * Callback set for a video recording screen: a way to show a message plus notices for the
 * recording, preview, save and joined-segment stages.
 */
package com.norsanor.sdk.video;

/*
 * 视频录制接口回调
 */
public interface IVideoRecordingCallback {
    void showText(String message);

    /**
     * 录制结束,方法内提示用户
     */
    void onRecordEnd(String videoPath, long thumbTime);

    /**
     * 准备视频完成,用户可以选择点击播放或者下一步
     */
    void onPreVideoSaved();

    /**
     * 保存视频完成,播放按钮
     */
    void onPreVideoCompleted();

    /**
     * 创建视频完成
     */
    void onSaveEnable();

    /**
     * 拼接文件已经保存完成
     */
    void onVideoPartSaved();
}
