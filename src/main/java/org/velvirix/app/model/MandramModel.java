/*
 * Gives one mandram's counts, its identity through MandramMod, its district as name and ID
 * strings, incharge details, users, and the BookingListModel entries beneath it. It is the level
 * between DistrictsModel and individual bookings in the history tree.
 */
package org.velvirix.app.model;

import java.util.ArrayList;
import java.util.List;

public class MandramModel {
    /**
     * Counters default to 0, and none is derived from BookingList; Booked may differ from the
     * list's size.
     */
    private int Arrived;
    private int Booked;
    /**
     * Unlike Users, this list has no initializer, so getBookingList returns null until
     * setBookingList is called.
     */
    private List<BookingListModel> BookingList;
    private int Cancelled;
    /**
     * The district is kept only as name and ID strings here, while DistrictsModel holds a full
     * DistrictModel.
     */
    private String District;
    private String DistrictID;
    private int Excess;
    private String Incharge;
    private String InchargeMobile;
    private boolean IsDeleted;
    /**
     * Code, name and ID live in the nested MandramMod, so getMandram() must be non-null before
     * reading them.
     */
    private MandramMod Mandram;
    private int NotArrived;
    private int Paid;
    /**
     * Starts as an empty list, so getUsers is non-null unless a setter passes null.
     */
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

    public void setArrived(int arrived) {
        this.Arrived = arrived;
    }

    public void setBooked(int booked) {
        this.Booked = booked;
    }

    public void setBookingList(List<BookingListModel> bookingList) {
        this.BookingList = bookingList;
    }

    public void setCancelled(int cancelled) {
        this.Cancelled = cancelled;
    }

    public void setDeleted(boolean deleted) {
        this.IsDeleted = deleted;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public void setDistrictID(String districtID) {
        this.DistrictID = districtID;
    }

    public void setIncharge(String incharge) {
        this.Incharge = incharge;
    }

    public void setInchargeMobile(String inchargeMobile) {
        this.InchargeMobile = inchargeMobile;
    }

    public void setMandram(MandramMod mandramMod) {
        this.Mandram = mandramMod;
    }

    public void setPaid(int paid) {
        this.Paid = paid;
    }

    public void setUsers(List<MandramUserModel> users) {
        this.Users = users;
    }

    public void setWaiting(int waiting) {
        this.Waiting = waiting;
    }
}
