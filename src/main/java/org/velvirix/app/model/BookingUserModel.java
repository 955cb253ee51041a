/*
 * Holds the identifying and contact details of one booking user as six independent strings. None
 * of them is checked or defaulted, so each reads as null until its setter runs.
 */
package org.velvirix.app.model;

public class BookingUserModel {
    private String ContactAddress;
    private String ContactNumber;
    private String IDNumber;
    /**
     * Type and number are set independently, so a caller can update one without the other and
     * leave them mismatched.
     */
    private String IDType;
    private String Name;
    private String UserName;

    public String getContactAddress() {
        return this.ContactAddress;
    }

    public String getContactNumber() {
        return this.ContactNumber;
    }

    public String getIDNumber() {
        return this.IDNumber;
    }

    public String getIDType() {
        return this.IDType;
    }

    public String getName() {
        return this.Name;
    }

    public String getUserName() {
        return this.UserName;
    }

    public void setContactAddress(String contactAddress) {
        this.ContactAddress = contactAddress;
    }

    public void setContactNumber(String contactNumber) {
        this.ContactNumber = contactNumber;
    }

    public void setIDNumber(String idNumber) {
        this.IDNumber = idNumber;
    }

    public void setIDType(String idType) {
        this.IDType = idType;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }
}
