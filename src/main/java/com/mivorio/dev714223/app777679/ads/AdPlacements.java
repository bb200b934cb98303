/*
 * Lists the ad placements the screens ask for; only CONTENT exists.
 */
package com.mivorio.dev714223.app777679.ads;

/** The ad network's placements that the screens use. */
public enum AdPlacements {
    CONTENT
}
