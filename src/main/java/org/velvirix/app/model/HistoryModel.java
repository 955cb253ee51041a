/*
 * A per-date history row in which every count, the quota and the date itself are kept as strings.
 */
package org.velvirix.app.model;

public class HistoryModel {
    /**
     * Text counts must be parsed before arithmetic; "12" plus "3" as strings would concatenate to
     * "123".
     */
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

    public void setArrived(String arrived) {
        this.Arrived = arrived;
    }

    public void setBooked(String booked) {
        this.Booked = booked;
    }

    public void setCancelled(String cancelled) {
        this.Cancelled = cancelled;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public void setQuota(String quota) {
        this.Quota = quota;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
