/*
 * Immutable pair of a header title and an integer priority, set in the constructor and read
 * through getters.
 */
package com.miui.xspace.model;

public class AppListHeader {
    private int priority;
    private String headerTitle;

    public AppListHeader(String title, int _priority) {
        headerTitle = title;
        priority = _priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }
}
