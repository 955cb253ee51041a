/*
 * Describes a user tied to a Mandram: contact details, district, login name and password, profile
 * name, a deleted flag and a list of role strings, each behind a plain getter and setter. Some
 * fields are declared before the accessors and the rest after them, which Java treats the same.
 */
package org.velvirix.app.model;

import java.util.ArrayList;
import java.util.List;

public class MandramUserModel {

    private String ContactNumber;
    private String District;
    private String EmailId;
    /**
     * Unlike the other fields, this one starts with a lowercase letter. It defaults to false and
     * pairs with isDeleted and setDeleted.
     */
    private boolean isDeleted;

    public String getContactNumber() {
        return this.ContactNumber;
    }

    public String getDistrict() {
        return this.District;
    }

    public String getEmailId() {
        return this.EmailId;
    }

    public String getMandram() {
        return this.Mandram;
    }

    public String getName() {
        return this.Name;
    }

    public String getPassword() {
        return this.Password;
    }

    public String getProfileName() {
        return this.ProfileName;
    }

    public List<String> getRoles() {
        return this.Roles;
    }

    public String getUserName() {
        return this.UserName;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setContactNumber(String contactNumber) {
        this.ContactNumber = contactNumber;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public void setEmailId(String emailId) {
        this.EmailId = emailId;
    }

    public void setMandram(String mandram) {
        this.Mandram = mandram;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setProfileName(String profileName) {
        this.ProfileName = profileName;
    }

    /**
     * Replaces the default list with the given reference, so passing null makes getRoles return
     * null.
     */
    public void setRoles(List<String> roles) {
        this.Roles = roles;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    private String Mandram;
    private String Name;
    private String Password;
    private String ProfileName;
    /**
     * Starts as an empty list with room for one entry, so getRoles returns a usable list even if
     * setRoles is never called.
     */
    private List<String> Roles = new ArrayList<>(1);
    private String UserName;
    private String _id;
}
