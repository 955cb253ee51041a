/*
 * Aggregates one date's booking summary: overall counts, the date slot, and a list of
 * DistrictsModel entries. Each DistrictsModel lists MandramModel entries, which in turn list
 * BookingListModel entries, so the data forms a date, district, mandram, booking tree. Nothing
 * here checks that the counts agree with that tree.
 */
package org.velvirix.app.model;

import java.util.List;

public class CompleteHistoryModel {
    /**
     * All counters default to 0, and no sum is enforced; for instance Booked 10, Arrived 6 and
     * NotArrived 3 is accepted as is.
     */
    private int ArrivedCount;
    /**
     * Holds a DateSlotModel whose own Date is a long, while this class keeps a separate String
     * Date beside it.
     */
    private DateSlotModel AvailabilityDateSlot;
    private int BookedCount;
    private int CancelledCount;
    private String Date;
    private String DateID;
    /**
     * Has no initializer, so getDistricts returns null until setDistricts is called.
     */
    private List<DistrictsModel> Districts;
    private int ExcessCount;
    private int NotArrivedCount;
    private int PaidCount;
    private int WaitingCount;

    public int getArrivedCount() {
        return this.ArrivedCount;
    }

    public DateSlotModel getAvailabilityDateSlot() {
        return this.AvailabilityDateSlot;
    }

    public int getBookedCount() {
        return this.BookedCount;
    }

    public int getCancelledCount() {
        return this.CancelledCount;
    }

    public String getDate() {
        return this.Date;
    }

    public String getDateID() {
        return this.DateID;
    }

    public List<DistrictsModel> getDistricts() {
        return this.Districts;
    }

    public int getExcessCount() {
        return this.ExcessCount;
    }

    public int getNotArrivedCount() {
        return this.NotArrivedCount;
    }

    public int getPaidCount() {
        return this.PaidCount;
    }

    public int getWaitingCount() {
        return this.WaitingCount;
    }

    public void setArrivedCount(int arrivedCount) {
        this.ArrivedCount = arrivedCount;
    }

    public void setAvailabilityDateSlot(DateSlotModel dateSlotModel) {
        this.AvailabilityDateSlot = dateSlotModel;
    }

    public void setBookedCount(int bookedCount) {
        this.BookedCount = bookedCount;
    }

    public void setCancelledCount(int cancelledCount) {
        this.CancelledCount = cancelledCount;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public void setDateID(String dateID) {
        this.DateID = dateID;
    }

    /**
     * Stores the caller's list itself, so later edits made through that reference change this
     * model as well.
     */
    public void setDistricts(List<DistrictsModel> districts) {
        this.Districts = districts;
    }

    public void setExcessCount(int excessCount) {
        this.ExcessCount = excessCount;
    }

    public void setNotArrivedCount(int notArrivedCount) {
        this.NotArrivedCount = notArrivedCount;
    }

    public void setPaidCount(int paidCount) {
        this.PaidCount = paidCount;
    }

    public void setWaitingCount(int waitingCount) {
        this.WaitingCount = waitingCount;
    }
}
