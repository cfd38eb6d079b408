package com.mivorio.dev623845.app681463;

/**
 * The audio player, as its broadcasts name its states.
 */
public class AudioPlayer
{
	/**
	 * Broadcasts carry the state by its name, "Playing" or "Paused".
	 */
	public enum PlaybackState { Playing, Paused }
}
