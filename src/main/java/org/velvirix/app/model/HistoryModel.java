package org.velvirix.app.model;

/**
 * History row in which every count is a String, unlike the int counters in DateSlotModel. Parse
 * the values before adding or comparing them.
 */
public class HistoryModel {
    private String Arrived;
    private String Booked;
    private String Cancelled;
    private String Date;
    private String Quota;
    private String _id;

    public String getArrived() {
        return this.Arrived;
    }

    public String getBooked() {
        return this.Booked;
    }

    public String getCancelled() {
        return this.Cancelled;
    }

    public String getDate() {
        return this.Date;
    }

    public String getQuota() {
        return this.Quota;
    }

    public String get_id() {
        return this._id;
    }

    public void setArrived(String str) {
        this.Arrived = str;
    }

    public void setBooked(String str) {
        this.Booked = str;
    }

    public void setCancelled(String str) {
        this.Cancelled = str;
    }

    public void setDate(String str) {
        this.Date = str;
    }

    public void setQuota(String str) {
        this.Quota = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
