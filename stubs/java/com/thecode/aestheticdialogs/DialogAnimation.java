/* Stand-in for the AestheticDialogs library: the animation of the dialog, which the stand-in does not draw. */
package com.thecode.aestheticdialogs;

public enum DialogAnimation {
    CARD, FADE
}
