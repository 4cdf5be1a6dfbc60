package com.app.findurbizness.bean;

/**
 * A child row of the navigation drawer.
 */
public class DrawerChildBean {

    private String name;

    public DrawerChildBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
