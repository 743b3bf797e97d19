/*
 * Groups playback constants: an enum of four player states.
 */
package com.mivorio.dev623844.app708366;

public final class PlaybackConstants {

	/**
	 * Package-private, so only code in this package can use these states.
	 */
	enum PlaybackState {
		Stopped, Preparing, Playing, Paused
	}

}
