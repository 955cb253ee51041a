package org.velvirix.app.model;

/**
 * Per-mandram history in which every count is text. Mandram is a String here, not the MandramMod
 * object that MandramModel uses.
 */
public class MandramHistoryModel {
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

    public void setArrived(String str) {
        this.Arrived = str;
    }

    public void setBooked(String str) {
        this.Booked = str;
    }

    public void setCancelled(String str) {
        this.Cancelled = str;
    }

    public void setMandram(String str) {
        this.Mandram = str;
    }

    public void setPaid(String str) {
        this.Paid = str;
    }
}
