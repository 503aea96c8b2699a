/* Stand-in for the AestheticDialogs library: the look of the dialog, which the stand-in does not draw. */
package com.thecode.aestheticdialogs;

public enum DialogStyle {
    FLASH, TOASTER
}
