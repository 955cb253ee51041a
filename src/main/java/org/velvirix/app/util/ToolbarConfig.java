/*
 * Generic unchanging pair of a toolbar id and a title, typed by the caller, for example an int
 * resource id and a String.
 */
package org.velvirix.app.util;

/**
 * The toolbar's view id and its title.
 */
public class ToolbarConfig<K, V> {

    private K toolbarId;
    private V title;

    public ToolbarConfig(K toolbarId, V title) {
        this.toolbarId = toolbarId;
        this.title = title;
    }

    public K getToolbarId() {
        return toolbarId;
    }

    public V getTitle() {
        return title;
    }
}
