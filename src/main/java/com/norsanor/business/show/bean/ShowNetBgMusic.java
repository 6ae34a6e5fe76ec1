/*
 * Background music entry that exposes its inherited description as the name and audioUrl as the
 * playable URL, and tracks a download or playback state.
 */
package com.norsanor.business.show.bean;

public class ShowNetBgMusic extends ShowCommentBgInfo implements ShowMusic{
	/**
	 * State codes are plain ints: setState accepts any value, and a new entry starts undownloaded
	 * (0).
	 */
	public static int STATE_UNDOWNLOAD = 0;
	public static int STATE_DOWNLOADING = 1;
	public static int STATE_DOWNLOADED = 2;
	public static int STATE_PLAYING = 3;
	public static int STATE_PAUSE = 4;
	public static int STATE_NONE = -1;
	
	private String audioUrl;
	private int state = STATE_UNDOWNLOAD;

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	@Override
	public String getName() {
		return getDescription();
	}

	@Override
	public String getUrl() {
		return audioUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
