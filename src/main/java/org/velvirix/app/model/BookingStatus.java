package org.velvirix.app.model;

/**
 * Has the same Payment and Status fields as BookinStatus, plus BookingID, BookingUsername and Url.
 * The two classes are unrelated types, so one cannot be passed where the other is expected.
 */
public class BookingStatus {
    private String BookingID;
    private String BookingUsername;
    private String Payment;
    private String Status;
    private String Url;

    public String getBookingID() {
        return this.BookingID;
    }

    public String getBookingUsername() {
        return this.BookingUsername;
    }

    public String getPayment() {
        return this.Payment;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setBookingID(String str) {
        this.BookingID = str;
    }

    public void setBookingUsername(String str) {
        this.BookingUsername = str;
    }

    public void setPayment(String str) {
        this.Payment = str;
    }

    public void setStatus(String str) {
        this.Status = str;
    }

    public void setUrl(String str) {
        this.Url = str;
    }
}
