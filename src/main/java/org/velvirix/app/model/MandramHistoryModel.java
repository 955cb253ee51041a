/*
 * A per-mandram history row in which the name and the arrived, booked, cancelled and paid counts
 * are all strings.
 */
package org.velvirix.app.model;

public class MandramHistoryModel {
    /**
     * The counts are text, so a sum like Arrived plus Paid needs parsing; "4" and "2" would
     * otherwise join as "42".
     */
    private String Arrived;
    private String Booked;
    private String Cancelled;
    private String Mandram;
    private String Paid;

    public String getArrived() {
        return this.Arrived;
    }

    public String getBooked() {
        return this.Booked;
    }

    public String getCancelled() {
        return this.Cancelled;
    }

    public String getMandram() {
        return this.Mandram;
    }

    public String getPaid() {
        return this.Paid;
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

    public void setMandram(String mandram) {
        this.Mandram = mandram;
    }

    public void setPaid(String paid) {
        this.Paid = paid;
    }
}
