/*
 * Describes one booking with its counts, payment flags, amount, receipt, time slot and two
 * UserModel references. It is the leaf of the history tree, listed by MandramModel.getBookingList.
 * Every setter stores the value as given, with no checks and no copying.
 */
package org.velvirix.app.model;

public class BookingListModel {
    /**
     * Stays 0 until set; nothing here ties it to MemberCount, so arrived can exceed members.
     */
    private int ArrivedCount;
    private String AvailabilityDateSlot;
    /**
     * Unlike BookingModel, which keeps its time slot as a plain String, this field holds a
     * TimeSlotModel object.
     */
    private TimeSlotModel AvailabilityTimeSlot;
    /**
     * Kept as a long, so values that do not fit an int survive; it defaults to 0 when unset.
     */
    private long BookedDate;
    private String BookingStatus;
    /**
     * BookingUser and UserProfile are separate references; either may be null independently of the
     * other.
     */
    private UserModel BookingUser;
    /**
     * The three flags default to false and are read through isOnlinePayment, isPaymentCompleted
     * and isSpotBooking.
     */
    private boolean IsOnlinePayment;
    private boolean IsPaymentCompleted;
    private boolean IsSpotBooking;
    private String Mandram;
    private int MemberCount;
    private String PaymentReceipt;
    /**
     * Held as text, so totals have to be parsed before any arithmetic; for example "250" must
     * become 250 before it can be added.
     */
    private String TotalAmount;
    private UserModel UserProfile;
    private String _id;

    public int getArrivedCount() {
        return this.ArrivedCount;
    }

    public TimeSlotModel getAvailabilityTimeSlot() {
        return this.AvailabilityTimeSlot;
    }

    public long getBookedDate() {
        return this.BookedDate;
    }

    public String getBookingStatus() {
        return this.BookingStatus;
    }

    public UserModel getBookingUser() {
        return this.BookingUser;
    }

    public String getMandram() {
        return this.Mandram;
    }

    public int getMemberCount() {
        return this.MemberCount;
    }

    public String getPaymentReceipt() {
        return this.PaymentReceipt;
    }

    public String getTotalAmount() {
        return this.TotalAmount;
    }

    public UserModel getUserProfile() {
        return this.UserProfile;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isOnlinePayment() {
        return this.IsOnlinePayment;
    }

    public boolean isPaymentCompleted() {
        return this.IsPaymentCompleted;
    }

    public boolean isSpotBooking() {
        return this.IsSpotBooking;
    }

    public void setArrivedCount(int arrivedCount) {
        this.ArrivedCount = arrivedCount;
    }

    public void setAvailabilityDateSlot(String availabilityDateSlot) {
        this.AvailabilityDateSlot = availabilityDateSlot;
    }

    /**
     * The same instance is stored, so later changes made through the caller's reference show up
     * here too.
     */
    public void setAvailabilityTimeSlot(TimeSlotModel timeSlotModel) {
        this.AvailabilityTimeSlot = timeSlotModel;
    }

    public void setBookedDate(long bookedDate) {
        this.BookedDate = bookedDate;
    }

    public void setBookingStatus(String bookingStatus) {
        this.BookingStatus = bookingStatus;
    }

    public void setBookingUser(UserModel userModel) {
        this.BookingUser = userModel;
    }

    public void setMandram(String mandram) {
        this.Mandram = mandram;
    }

    public void setMemberCount(int memberCount) {
        this.MemberCount = memberCount;
    }

    public void setOnlinePayment(boolean onlinePayment) {
        this.IsOnlinePayment = onlinePayment;
    }

    public void setPaymentCompleted(boolean paymentCompleted) {
        this.IsPaymentCompleted = paymentCompleted;
    }

    public void setPaymentReceipt(String paymentReceipt) {
        this.PaymentReceipt = paymentReceipt;
    }

    public void setSpotBooking(boolean spotBooking) {
        this.IsSpotBooking = spotBooking;
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public void setUserProfile(UserModel userModel) {
        this.UserProfile = userModel;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
