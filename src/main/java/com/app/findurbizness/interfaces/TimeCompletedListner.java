package com.app.findurbizness.interfaces;

/**
 * An interface for timer complete functionality
 */

public interface TimeCompletedListner {
    // Finish timer event
    void timeFinished();
}
