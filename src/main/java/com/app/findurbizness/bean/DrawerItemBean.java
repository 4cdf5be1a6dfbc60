package com.app.findurbizness.bean;

import java.util.List;

/**
 * A group row of the navigation drawer: its title, icon and child rows.
 */
public class DrawerItemBean {

    private String name;

    // drawable resource id
    private int image;

    private List<DrawerChildBean> item_child;

    public DrawerItemBean(String name, int image, List<DrawerChildBean> item_child) {
        this.name = name;
        this.image = image;
        this.item_child = item_child;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public List<DrawerChildBean> getItem_child() {
        return item_child;
    }
}
