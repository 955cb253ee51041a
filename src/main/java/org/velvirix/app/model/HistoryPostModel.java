/*
 * Carries history filter values: a booking-status string and lists of dates, districts and
 * mandrams. Every field starts non-null, so a new instance already means status "All" with empty
 * lists.
 */
package org.velvirix.app.model;

import java.util.ArrayList;
import java.util.List;

public class HistoryPostModel {
    /**
     * Starts as "All" and keeps that value until setBookingStatus replaces it.
     */
    private String BookingStatus = "All";
    /**
     * The lists start empty, so getters return a non-null list unless a setter was given null.
     */
    private List<String> DateList = new ArrayList<>();
    private List<String> Districts = new ArrayList<>();
    private List<String> Mandrams = new ArrayList<>();

    public String getBookingStatus() {
        return this.BookingStatus;
    }

    /**
     * Returns the live list, so a caller's add goes straight into this model.
     */
    public List<String> getDateList() {
        return this.DateList;
    }

    public List<String> getDistricts() {
        return this.Districts;
    }

    public List<String> getMandrams() {
        return this.Mandrams;
    }

    public void setBookingStatus(String bookingStatus) {
        this.BookingStatus = bookingStatus;
    }

    public void setDateList(List<String> dateList) {
        this.DateList = dateList;
    }

    public void setDistricts(List<String> districts) {
        this.Districts = districts;
    }

    public void setMandrams(List<String> mandrams) {
        this.Mandrams = mandrams;
    }
}
