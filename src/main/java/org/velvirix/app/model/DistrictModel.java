/*
 * Describes a district by code, name, ID, a percentage limit and a list of user strings. Every
 * field is stored as given, with no checks.
 */
package org.velvirix.app.model;

import java.util.List;

public class DistrictModel {
    private String Code;
    private String District;
    /**
     * Held as text, so "40" must be parsed before any arithmetic on it.
     */
    private String MaxAllowedPercentage;
    private String Name;
    /**
     * Null until setUsers runs; the list is kept by reference and never copied.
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

    public void setCode(String code) {
        this.Code = code;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public void setMaxAllowedPercentage(String maxAllowedPercentage) {
        this.MaxAllowedPercentage = maxAllowedPercentage;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setUsers(List<String> users) {
        this.Users = users;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
