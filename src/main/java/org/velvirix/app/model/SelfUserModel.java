/*
 * Holds a user's own profile: address, contacts, district, login name and password, four-pin,
 * image bytes, profile name, a single Role string, a Roles list of strings and a deleted flag.
 * Every accessor reads or writes one field with no checks, so values pass through exactly as
 * given.
 */
package org.velvirix.app.model;

import java.util.List;

public class SelfUserModel {

    private String Address;
    private String ContactNumber;
    private String District;
    private String EmailId;
    private String fourPin;
    /**
     * The array is stored and returned as the same reference. Changing the bytes through getImage,
     * or through the array that was passed to setImage, therefore changes this model too.
     */
    private byte[] image;
    private boolean IsDeleted;
    private String Name;
    private String Password;
    private String ProfileName;
    /**
     * Role holds one string while Roles holds a list. The two are set independently, and nothing
     * keeps them in step.
     */
    private String Role;
    /**
     * Starts null, unlike the list in MandramUserModel, and holds plain strings where UserModel
     * holds RollsModel objects.
     */
    private List<String> Roles;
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

    public byte[] getImage () {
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

    public void setImage (byte[] image) {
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

    public void setRoles(List<String> Roles) {
        this.Roles = Roles;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
