package com.app.findurbizness.interfaces;

/**
 * An interface for showing and hiding a progress layout
 */

public interface ProgressLayoutListner {
    /**
     * Shows the progress layout; hideProgress hides it again.
     */
    void showProgress();
    void hideProgress();
}
