/*
 * Records one date slot: its booked, cancelled, paid and waiting counts, its quota and its ID. All
 * counts are ints defaulting to 0, and the quota is a String.
 */
package org.velvirix.app.model;

public class DateSlotModel {
    private int Booked;
    private int Cancelled;
    /**
     * A long date that is 0 until set.
     */
    private long Date;
    private int Paid;
    /**
     * Kept as text, so comparing it with Booked means parsing first; "50" against 48 needs
     * Integer.parseInt.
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

    public void setBooked(int booked) {
        this.Booked = booked;
    }

    public void setCancelled(int cancelled) {
        this.Cancelled = cancelled;
    }

    public void setDate(long date) {
        this.Date = date;
    }

    public void setPaid(int paid) {
        this.Paid = paid;
    }

    public void setQuota(String quota) {
        this.Quota = quota;
    }

    public void setWaiting(int waiting) {
        this.Waiting = waiting;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
