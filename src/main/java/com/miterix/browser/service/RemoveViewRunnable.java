package com.miterix.browser.service;

import android.view.View;

/**
 * Takes the clipboard popup down when it was not tapped in time, so the next copied URL can show
 * one again.
 */
class RemoveViewRunnable implements Runnable {

    final ClipBoardListenerService service;
    final View popupView;

    RemoveViewRunnable(ClipBoardListenerService service, View popupView) {
        this.service = service;
        this.popupView = popupView;
    }

    @Override
    public void run() {
        // A tap may have removed the popup already.
        if (popupView.getParent() != null) {
            service.windowManager.removeView(popupView);
        }
        service.canShowPopup = true;
    }
}
