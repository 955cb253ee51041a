package org.velvirix.app.model;

import java.util.List;

/**
 * A district with its code, name and user list.
 */
public class DistrictModel {
    private String Code;
    private String District;
    /**
     * The percentage is stored as text and must be parsed before any numeric use.
     */
    private String MaxAllowedPercentage;
    private String Name;
    /**
     * Null until setUsers runs, since it has no initializer.
     */
    private List<String> Users;
    private String _id;

    public String getCode() {
        return this.Code;
    }

    public String getDistrict() {
        return this.District;
    }

    public String getMaxAllowedPercentage() {
        return this.MaxAllowedPercentage;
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

    public void setCode(String str) {
        this.Code = str;
    }

    public void setDistrict(String str) {
        this.District = str;
    }

    public void setMaxAllowedPercentage(String str) {
        this.MaxAllowedPercentage = str;
    }

    public void setName(String str) {
        this.Name = str;
    }

    public void setUsers(List<String> list) {
        this.Users = list;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
