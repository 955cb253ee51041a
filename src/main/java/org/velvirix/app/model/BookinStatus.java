/*
 * Holds a payment value and a status value as two plain strings, with no checks on either one.
 */
package org.velvirix.app.model;

public class BookinStatus {
    private String Payment;
    private String Status;

    public String getPayment() {
        return this.Payment;
    }

    public String getStatus() {
        return this.Status;
    }

    public void setPayment(String payment) {
        this.Payment = payment;
    }

    public void setStatus(String status) {
        this.Status = status;
    }
}
