/*
 * Gathers the fields of a single booking as entered: contact details, ID type and number, member
 * count, date, slot IDs and payment choice. All values are kept as given, with no checks, and the
 * class carries no logic of its own.
 */
package org.velvirix.app.model;

public class BookingModel {
    /**
     * Here the time slot is a plain String, while BookingListModel keeps a TimeSlotModel object.
     */
    private String AvailabilityTimeSlot;
    /**
     * Defaults to false until setCanBookIfWaiting(true) is called.
     */
    private boolean CanBookIfWaiting;
    private String ContactAddress;
    private String ContactNumber;
    /**
     * Stored as an int, whereas DateSlotModel and BookingListModel keep their dates as long.
     */
    private int Date;
    private String DateSlotID;
    private String EmailId;
    /**
     * IDType and IDNumber are separate strings, and nothing checks that the number suits the type.
     */
    private String IDNumber;
    private String IDType;
    private boolean IsOnlinePayment;
    private String Mandram;
    /**
     * Kept as text here, while BookingListModel holds its member count as an int; "3" has to be
     * parsed before any comparison.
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
     * The getter reads as isCanBookIfWaiting because the flag's own name already begins with Can.
     */
    public boolean isCanBookIfWaiting() {
        return this.CanBookIfWaiting;
    }

    public boolean isOnlinePayment() {
        return this.IsOnlinePayment;
    }

    public void setAvailabilityTimeSlot(String availabilityTimeSlot) {
        this.AvailabilityTimeSlot = availabilityTimeSlot;
    }

    public void setCanBookIfWaiting(boolean canBookIfWaiting) {
        this.CanBookIfWaiting = canBookIfWaiting;
    }

    public void setContactAddress(String contactAddress) {
        this.ContactAddress = contactAddress;
    }

    public void setContactNumber(String contactNumber) {
        this.ContactNumber = contactNumber;
    }

    public void setDate(int date) {
        this.Date = date;
    }

    public void setDateSlotID(String dateSlotID) {
        this.DateSlotID = dateSlotID;
    }

    public void setEmailId(String emailId) {
        this.EmailId = emailId;
    }

    public void setIDNumber(String idNumber) {
        this.IDNumber = idNumber;
    }

    public void setIDType(String idType) {
        this.IDType = idType;
    }

    public void setMandram(String mandram) {
        this.Mandram = mandram;
    }

    public void setMemberCount(String memberCount) {
        this.MemberCount = memberCount;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOnlinePayment(boolean onlinePayment) {
        this.IsOnlinePayment = onlinePayment;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
