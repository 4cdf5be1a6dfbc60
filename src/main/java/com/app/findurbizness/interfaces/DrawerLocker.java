package com.app.findurbizness.interfaces;

/*
* An interface contains function for swipe drawer enable or disable
* */

public interface DrawerLocker {

    /**
     * Called with true to allow swiping the drawer, and false to block it.
     */
    void setDrawerEnabled(boolean enabled);

}
