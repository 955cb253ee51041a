package org.velvirix.app.model;

/**
 * Code, name and id of a mandram, as returned by MandramModel.getMandram.
 */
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

    public void setCode(String str) {
        this.Code = str;
    }

    public void setName(String str) {
        this.Name = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
