/*
 * Callbacks that a popup button calls when it shows and when it hides.
 */
package com.android.view.popupbutton;

public interface PopupButtonListener {

    public void onShow();
    public void onHide();

}
