package org.velvirix.app.model;

/**
 * One booking entry. Object fields start as null, counts as 0 and flags as false until set.
 */
public class BookingListModel {
    private int ArrivedCount;
    private String AvailabilityDateSlot;
    private TimeSlotModel AvailabilityTimeSlot;
    /**
     * Held as a long, unlike the int Date in BookingModel.
     */
    private long BookedDate;
    private String BookingStatus;
    /**
     * BookingUser and UserProfile share the UserModel type but are separate references; setting
     * one leaves the other unchanged.
     */
    private UserModel BookingUser;
    private boolean IsOnlinePayment;
    private boolean IsPaymentCompleted;
    private boolean IsSpotBooking;
    private String Mandram;
    private int MemberCount;
    private String PaymentReceipt;
    /**
     * The amount is text, so callers must parse it before doing arithmetic with it.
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

    /**
     * Boolean accessors drop the "Is" of their fields: IsOnlinePayment is read by isOnlinePayment
     * and written by setOnlinePayment.
     */
    public boolean isOnlinePayment() {
        return this.IsOnlinePayment;
    }

    public boolean isPaymentCompleted() {
        return this.IsPaymentCompleted;
    }

    public boolean isSpotBooking() {
        return this.IsSpotBooking;
    }

    public void setArrivedCount(int i) {
        this.ArrivedCount = i;
    }

    public void setAvailabilityDateSlot(String str) {
        this.AvailabilityDateSlot = str;
    }

    public void setAvailabilityTimeSlot(TimeSlotModel timeSlotModel) {
        this.AvailabilityTimeSlot = timeSlotModel;
    }

    public void setBookedDate(long j) {
        this.BookedDate = j;
    }

    public void setBookingStatus(String str) {
        this.BookingStatus = str;
    }

    public void setBookingUser(UserModel userModel) {
        this.BookingUser = userModel;
    }

    public void setMandram(String str) {
        this.Mandram = str;
    }

    public void setMemberCount(int i) {
        this.MemberCount = i;
    }

    public void setOnlinePayment(boolean z) {
        this.IsOnlinePayment = z;
    }

    public void setPaymentCompleted(boolean z) {
        this.IsPaymentCompleted = z;
    }

    public void setPaymentReceipt(String str) {
        this.PaymentReceipt = str;
    }

    public void setSpotBooking(boolean z) {
        this.IsSpotBooking = z;
    }

    public void setTotalAmount(String str) {
        this.TotalAmount = str;
    }

    public void setUserProfile(UserModel userModel) {
        this.UserProfile = userModel;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
