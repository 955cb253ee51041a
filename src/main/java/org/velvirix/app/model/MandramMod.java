/*
 * Holds a mandram's code, name and ID as strings; MandramModel nests it under its Mandram field.
 */
package org.velvirix.app.model;

public class MandramMod {
    private String Code;
    private String Name;
    private String _id;

    public String getCode() {
        return this.Code;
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

    public void setName(String name) {
        this.Name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
