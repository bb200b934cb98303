/*
 * Non-instantiable holder for the AudioState enum, whose only value is Paused.
 */
package com.mivorio.dev714223.app777679;

/** The audio player's states, as its broadcasts name them. */
public final class AudioService {
    private AudioService() {
    }

    public enum AudioState {
        Paused
    }
}
