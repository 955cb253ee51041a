/*
 * Holds a reduced mandram record: code, name, DistrictModel, deleted flag and users stored as
 * strings rather than MandramUserModel objects.
 */
package org.velvirix.app.model;

import java.util.ArrayList;
import java.util.List;

public class MandramCompleteModelReceipt {
    private String Code;
    private DistrictModel District;
    /**
     * Defaults to false until setDeleted is called.
     */
    private boolean IsDeleted;
    private String Name;
    /**
     * Starts empty and non-null; unlike MandramCompleteModel, each user here is only a String.
     */
    private List<String> Users = new ArrayList<>();
    private String _id;

    public String getCode() {
        return this.Code;
    }

    public DistrictModel getDistrict() {
        return this.District;
    }

    public String getName() {
        return this.Name;
    }

    public List<String> getUsers() {
        return this.Users;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isDeleted() {
        return this.IsDeleted;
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

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * The list passed in is stored by reference, so later changes to it show through getUsers.
     */
    public void setUsers(List<String> users) {
        this.Users = users;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
