/*
 * Bundles five strings about one booking: its ID, the booking username, a payment value, a status
 * value and a URL. There are no checks and no defaults, so any field stays null until it is set.
 */
package org.velvirix.app.model;

public class BookingStatus {
    private String BookingID;
    private String BookingUsername;
    private String Payment;
    private String Status;
    /**
     * Kept as raw text; nothing here parses it or checks its form.
     */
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

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
    }

    public void setBookingUsername(String bookingUsername) {
        this.BookingUsername = bookingUsername;
    }

    public void setPayment(String payment) {
        this.Payment = payment;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public void setUrl(String url) {
        this.Url = url;
    }
}
