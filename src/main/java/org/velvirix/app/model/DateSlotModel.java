package org.velvirix.app.model;

/**
 * One bookable date with its counters.
 */
public class DateSlotModel {
    private int Booked;
    private int Cancelled;
    private long Date;
    private int Paid;
    /**
     * The quota is text while the counters are ints, so comparing booked against quota requires
     * parsing.
     */
    private String Quota;
    private int Waiting;
    private String _id;

    public int getBooked() {
        return this.Booked;
    }

    public int getCancelled() {
        return this.Cancelled;
    }

    public long getDate() {
        return this.Date;
    }

    public int getPaid() {
        return this.Paid;
    }

    public String getQuota() {
        return this.Quota;
    }

    public int getWaiting() {
        return this.Waiting;
    }

    public String get_id() {
        return this._id;
    }

    public void setBooked(int i) {
        this.Booked = i;
    }

    public void setCancelled(int i) {
        this.Cancelled = i;
    }

    public void setDate(long j) {
        this.Date = j;
    }

    public void setPaid(int i) {
        this.Paid = i;
    }

    public void setQuota(String str) {
        this.Quota = str;
    }

    public void setWaiting(int i) {
        this.Waiting = i;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
