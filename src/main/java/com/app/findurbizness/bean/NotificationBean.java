package com.app.findurbizness.bean;

/**
 * A notification row. The list shows placeholder rows, so the bean holds no data yet.
 */
public class NotificationBean {
}
