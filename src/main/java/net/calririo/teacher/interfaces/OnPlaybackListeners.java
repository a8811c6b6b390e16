/*
 * Callback with no arguments for a playback event.
 */
package net.calririo.teacher.interfaces;

/**
 * 回放的监听
 *
 */
public interface OnPlaybackListeners {
	void onPlayback();
}
