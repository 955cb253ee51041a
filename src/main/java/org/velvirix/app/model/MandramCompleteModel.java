/*
 * Describes a mandram with its code, name, incharge details, DistrictModel, flags and a list of
 * MandramUserModel entries. Users starts as an empty list, while District stays null until set. An
 * extra checked flag is stored next to the other fields and read through isChecked.
 */
package org.velvirix.app.model;

import java.util.ArrayList;
import java.util.List;

public class MandramCompleteModel {
    private String Code;
    /**
     * Holds a full DistrictModel object, and it is null until setDistrict runs.
     */
    private DistrictModel District;
    private String Incharge;
    private String InchargeMobile;
    /**
     * IsActive and IsDeleted are independent and both default to false.
     */
    private boolean IsActive;
    private boolean IsDeleted;
    private String Name;
    /**
     * Starts as an empty list, so getUsers is non-null unless setUsers(null) is called.
     */
    private List<MandramUserModel> Users = new ArrayList<>();
    private String _id;
    /**
     * Named with a lowercase is, unlike the other flags, and it is false until setChecked(true).
     */
    private boolean isChecked;

    public String getCode() {
        return this.Code;
    }

    public DistrictModel getDistrict() {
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

    public List<MandramUserModel> getUsers() {
        return this.Users;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isActive() {
        return this.IsActive;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
    }

    public void setActive(boolean active) {
        this.IsActive = active;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setDeleted(boolean deleted) {
        this.IsDeleted = deleted;
    }

    public void setDistrict(DistrictModel districtModel) {
        this.District = districtModel;
    }

    public void setIncharge(String incharge) {
        this.Incharge = incharge;
    }

    public void setInchargeMobile(String inchargeMobile) {
        this.InchargeMobile = inchargeMobile;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setUsers(List<MandramUserModel> users) {
        this.Users = users;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
