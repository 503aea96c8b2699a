/* Stand-in for the AestheticDialogs library: the kind of the message, which the stand-in does not draw. */
package com.thecode.aestheticdialogs;

public enum DialogType {
    ERROR, INFO, SUCCESS, WARNING
}
