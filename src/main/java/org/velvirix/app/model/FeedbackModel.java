package org.velvirix.app.model;

/**
 * A feedback title with active and deleted flags. Both flags default to false.
 */
public class FeedbackModel {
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

    /**
     * The accessor names drop the "Is" of IsActive and IsDeleted.
     */
    public boolean isActive() {
        return this.IsActive;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
    }

    public void setActive(boolean z) {
        this.IsActive = z;
    }

    public void setDeleted(boolean z) {
        this.IsDeleted = z;
    }

    public void setTitle(String str) {
        this.Title = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
