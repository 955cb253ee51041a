/*
 * Pairs a home menu entry's title with an image resource id; both are fixed at construction and
 * exposed only through getters.
 */
package org.velvirix.app.model;

public class HomeMenuModel {

    private String title;
    private int imageResourceId;

    public HomeMenuModel(String title, int imageResourceId) {
        this.title = title;
        this.imageResourceId = imageResourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
