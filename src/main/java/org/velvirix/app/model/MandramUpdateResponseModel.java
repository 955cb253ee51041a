/*
 * Carries the fields of an updated Mandram as returned. It adds active and deleted flags, a Users
 * list and a _user string to the fields of the request model, and every accessor simply reads or
 * writes one field.
 */
package org.velvirix.app.model;

import java.util.ArrayList;

public class MandramUpdateResponseModel {

    /**
     * These fields have no access modifier, so classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    String Code;
    String District;
    String Incharge;
    String InchargeMobile;
    /**
     * Both flags default to false until their setters run.
     */
    boolean IsActive;
    boolean IsDeleted;
    String Name;
    ArrayList<String> Users;
    String _id;
    String _user;

    public MandramUpdateResponseModel() {
    }

    public String getCode() {
        return this.Code;
    }

    public String getDistrict() {
        return this.District;
    }

    public String getIncharge() {
        return this.Incharge;
    }

    public String getInchargeMobile() {
        return this.InchargeMobile;
    }

    public String getName() {
        return this.Name;
    }

    public ArrayList<String> getUsers() {
        return this.Users;
    }

    public String get_id() {
        return this._id;
    }

    public String get_user() {
        return this._user;
    }

    /**
     * The boolean accessors drop the Is prefix: isActive and setActive pair with IsActive, and
     * isDeleted and setDeleted pair with IsDeleted.
     */
    public boolean isActive() {
        return this.IsActive;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
    }

    public void setActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public void setIncharge(String Incharge) {
        this.Incharge = Incharge;
    }

    public void setInchargeMobile(String InchargeMobile) {
        this.InchargeMobile = InchargeMobile;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getUsers.
     */
    public void setUsers(ArrayList<String> Users) {
        this.Users = Users;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set_user(String _user) {
        this._user = _user;
    }
}
