/*
 * Holds five strings and an _id for a Mandram update request, exposed through plain getters and
 * setters that store and return values unchanged. Nothing here validates input, so any field may
 * be null or empty.
 */
package org.velvirix.app.model;

public class MandramUpdateRequestModel {

    private String Code;
    private String District;
    private String Incharge;
    private String InchargeMobile;
    private String Name;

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

    public String get_id() {
        return this._id;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setDistrict(String district) {
        this.District = district;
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

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Declared after its accessors, which Java allows. It stays null until set_id is called.
     */
    private String _id;
}
