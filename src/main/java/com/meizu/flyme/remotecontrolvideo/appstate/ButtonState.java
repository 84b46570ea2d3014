/*
 * Names the five states an app's action button can take.
 */
package com.meizu.flyme.remotecontrolvideo.appstate;

public enum ButtonState {
    UPGRADE, OPEN, DOWNGRADE, NOT_INSTALL, BUILD_IN
}
