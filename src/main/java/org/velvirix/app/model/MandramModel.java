package org.velvirix.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-mandram counters with its bookings and users.
 */
public class MandramModel {
    private int Arrived;
    private int Booked;
    /**
     * Null until setBookingList runs, whereas Users below starts as an empty list.
     */
    private List<BookingListModel> BookingList;
    private int Cancelled;
    /**
     * District is a name string with a separate DistrictID, not a DistrictModel object.
     */
    private String District;
    private String DistrictID;
    private int Excess;
    private String Incharge;
    private String InchargeMobile;
    private boolean IsDeleted;
    /**
     * Nested object. Its code, name and id are read through getMandram.
     */
    private MandramMod Mandram;
    private int NotArrived;
    private int Paid;
    private List<MandramUserModel> Users = new ArrayList<>();
    private int Waiting;

    public int getArrived() {
        return this.Arrived;
    }

    public int getBooked() {
        return this.Booked;
    }

    public List<BookingListModel> getBookingList() {
        return this.BookingList;
    }

    public int getCancelled() {
        return this.Cancelled;
    }

    public String getDistrict() {
        return this.District;
    }

    public String getDistrictID() {
        return this.DistrictID;
    }

    public String getIncharge() {
        return this.Incharge;
    }

    public String getInchargeMobile() {
        return this.InchargeMobile;
    }

    public MandramMod getMandram() {
        return this.Mandram;
    }

    public int getPaid() {
        return this.Paid;
    }

    public List<MandramUserModel> getUsers() {
        return this.Users;
    }

    public int getWaiting() {
        return this.Waiting;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
    }

    public void setArrived(int i) {
        this.Arrived = i;
    }

    public void setBooked(int i) {
        this.Booked = i;
    }

    public void setBookingList(List<BookingListModel> list) {
        this.BookingList = list;
    }

    public void setCancelled(int i) {
        this.Cancelled = i;
    }

    public void setDeleted(boolean z) {
        this.IsDeleted = z;
    }

    public void setDistrict(String str) {
        this.District = str;
    }

    public void setDistrictID(String str) {
        this.DistrictID = str;
    }

    public void setIncharge(String str) {
        this.Incharge = str;
    }

    public void setInchargeMobile(String str) {
        this.InchargeMobile = str;
    }

    public void setMandram(MandramMod mandramMod) {
        this.Mandram = mandramMod;
    }

    public void setPaid(int i) {
        this.Paid = i;
    }

    public void setUsers(List<MandramUserModel> list) {
        this.Users = list;
    }

    public void setWaiting(int i) {
        this.Waiting = i;
    }
}
