/* Stand-in for the AestheticDialogs library: the button's listener. */
package com.thecode.aestheticdialogs;

public interface OnDialogClickListener {
    void onClick(AestheticDialog.Builder dialog);
}
