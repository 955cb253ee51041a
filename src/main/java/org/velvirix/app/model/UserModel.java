/*
 * Carries a user's profile with the same fields as SelfUserModel, except that Roles is a list of
 * RollsModel objects, each with a role name and _id, rather than plain strings. The accessors only
 * read or write one field, so null and empty values pass through unchanged, and IsDeleted reads
 * false until setDeleted runs.
 */
package org.velvirix.app.model;

import java.util.List;

public class UserModel {

    private String Address;
    private String ContactNumber;
    private String District;
    private String EmailId;
    private String fourPin;
    /**
     * getImage returns the stored array itself rather than a copy, so edits to it change this
     * model.
     */
    private byte[] image;
    private boolean IsDeleted;
    private String Name;
    private String Password;
    private String ProfileName;
    /**
     * Role is a single string kept apart from the Roles list, and setting one leaves the other as
     * it was.
     */
    private String Role;
    /**
     * Null until setRoles runs. To read the role names, iterate over the list and call getRoleName
     * on each entry.
     */
    private List<RollsModel> Roles;
    private String UserName;
    private String _id;

    public String getAddress() {
        return this.Address;
    }

    public String getContactNumber() {
        return this.ContactNumber;
    }

    public String getDistrict() {
        return this.District;
    }

    public String getEmailId() {
        return this.EmailId;
    }

    public String getFourPin() {
        return fourPin;
    }

    public byte[] getImage() {
        return image;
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

    public String getRole() {
        return this.Role;
    }

    public List<RollsModel> getRoles() {
        return this.Roles;
    }

    public String getUserName() {
        return this.UserName;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setContactNumber(String ContactNumber) {
        this.ContactNumber = ContactNumber;
    }

    public void setDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public void setEmailId(String EmailId) {
        this.EmailId = EmailId;
    }

    public void setFourPin(String fourPin) {
        this.fourPin = fourPin;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setProfileName(String ProfileName) {
        this.ProfileName = ProfileName;
    }

    public void setRole(String Role) {
        this.Role = Role;
    }

    public void setRoles(List<RollsModel> Roles) {
        this.Roles = Roles;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
