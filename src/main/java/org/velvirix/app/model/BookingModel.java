package org.velvirix.app.model;

/**
 * Booking request data. Every string is null and every flag is false until set.
 */
public class BookingModel {
    /**
     * Here the time slot is a plain string, whereas BookingListModel holds a TimeSlotModel object.
     */
    private String AvailabilityTimeSlot;
    private boolean CanBookIfWaiting;
    private String ContactAddress;
    private String ContactNumber;
    /**
     * An int, so it holds at most 2147483647. The date fields in BookingListModel and
     * DateSlotModel are long.
     */
    private int Date;
    private String DateSlotID;
    private String EmailId;
    private String IDNumber;
    private String IDType;
    private boolean IsOnlinePayment;
    private String Mandram;
    /**
     * Text here but an int in BookingListModel, so it has to be converted when moving between the
     * two.
     */
    private String MemberCount;
    private String Name;
    private String _id;

    public String getAvailabilityTimeSlot() {
        return this.AvailabilityTimeSlot;
    }

    public String getContactAddress() {
        return this.ContactAddress;
    }

    public String getContactNumber() {
        return this.ContactNumber;
    }

    public int getDate() {
        return this.Date;
    }

    public String getDateSlotID() {
        return this.DateSlotID;
    }

    public String getEmailId() {
        return this.EmailId;
    }

    public String getIDNumber() {
        return this.IDNumber;
    }

    public String getIDType() {
        return this.IDType;
    }

    public String getMandram() {
        return this.Mandram;
    }

    public String getMemberCount() {
        return this.MemberCount;
    }

    public String getName() {
        return this.Name;
    }

    public String get_id() {
        return this._id;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isCanBookIfWaiting() {
        return this.CanBookIfWaiting;
    }

    public boolean isOnlinePayment() {
        return this.IsOnlinePayment;
    }

    public void setAvailabilityTimeSlot(String str) {
        this.AvailabilityTimeSlot = str;
    }

    public void setCanBookIfWaiting(boolean z) {
        this.CanBookIfWaiting = z;
    }

    public void setContactAddress(String str) {
        this.ContactAddress = str;
    }

    public void setContactNumber(String str) {
        this.ContactNumber = str;
    }

    public void setDate(int i) {
        this.Date = i;
    }

    public void setDateSlotID(String str) {
        this.DateSlotID = str;
    }

    public void setEmailId(String str) {
        this.EmailId = str;
    }

    public void setIDNumber(String str) {
        this.IDNumber = str;
    }

    public void setIDType(String str) {
        this.IDType = str;
    }

    public void setMandram(String str) {
        this.Mandram = str;
    }

    public void setMemberCount(String str) {
        this.MemberCount = str;
    }

    public void setName(String str) {
        this.Name = str;
    }

    public void setOnlinePayment(boolean z) {
        this.IsOnlinePayment = z;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
