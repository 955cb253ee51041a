/*
 * Holds one feedback entry: a title, an ID and two flags.
 */
package org.velvirix.app.model;

public class FeedbackModel {
    /**
     * Both flags default to false, and nothing stops both from being true at once.
     */
    private boolean IsActive;
    private boolean IsDeleted;
    private String Title;
    private String _id;

    public String getTitle() {
        return this.Title;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isActive() {
        return this.IsActive;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
    }

    public void setActive(boolean active) {
        this.IsActive = active;
    }

    public void setDeleted(boolean deleted) {
        this.IsDeleted = deleted;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
