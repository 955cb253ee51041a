/*
 * Gathers a booking receipt: the booked time slot, the booking user and the Mandram details, along
 * with the booked date, status, contact number, member count, receipt number and an _id. The
 * nested TimeSlotModel, BookingUserModel and MandramCompleteModelReceipt objects are held by
 * reference, so the slot's date is reached as getAvailabilityTimeSlot().getAvailabilityDateSlot().
 */
package org.velvirix.app.model;

public class ReceiptModel {

    private TimeSlotModel AvailabilityTimeSlot;
    private String BookedDate;
    private String BookingStatus;
    private BookingUserModel BookingUser;
    private String ContactNumber;
    private MandramCompleteModelReceipt Mandram;
    /**
     * The count is held as a string, so any arithmetic on it needs the caller to parse it first.
     */
    private String MemberCount;
    private String ReceiptNumber;

    /**
     * Returns null until setAvailabilityTimeSlot runs, so chained calls into the slot need a null
     * check first.
     */
    public TimeSlotModel getAvailabilityTimeSlot() {
        return this.AvailabilityTimeSlot;
    }

    public String getBookedDate() {
        return this.BookedDate;
    }

    public String getBookingStatus() {
        return this.BookingStatus;
    }

    public BookingUserModel getBookingUser() {
        return this.BookingUser;
    }

    public String getContactNumber() {
        return this.ContactNumber;
    }

    public MandramCompleteModelReceipt getMandram() {
        return this.Mandram;
    }

    public String getMemberCount() {
        return this.MemberCount;
    }

    public String getReceiptNumber() {
        return this.ReceiptNumber;
    }

    public String get_id() {
        return this._id;
    }

    public void setAvailabilityTimeSlot(TimeSlotModel AvailabilityTimeSlot) {
        this.AvailabilityTimeSlot = AvailabilityTimeSlot;
    }

    public void setBookedDate(String BookedDate) {
        this.BookedDate = BookedDate;
    }

    public void setBookingStatus(String BookingStatus) {
        this.BookingStatus = BookingStatus;
    }

    public void setBookingUser(BookingUserModel BookingUser) {
        this.BookingUser = BookingUser;
    }

    public void setContactNumber(String ContactNumber) {
        this.ContactNumber = ContactNumber;
    }

    public void setMandram(MandramCompleteModelReceipt Mandram) {
        this.Mandram = Mandram;
    }

    public void setMemberCount(String MemberCount) {
        this.MemberCount = MemberCount;
    }

    public void setReceiptNumber(String ReceiptNumber) {
        this.ReceiptNumber = ReceiptNumber;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Declared after the accessors, which Java allows; it behaves like the fields above.
     */
    private String _id;


}
