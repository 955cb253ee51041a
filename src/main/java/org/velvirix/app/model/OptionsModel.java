/*
 * Pairs one option text with its _id, both plain strings read and written through a getter and
 * setter.
 */
package org.velvirix.app.model;

public class OptionsModel {

    private String Option;

    public String getOption() {
        return this.Option;
    }

    public String get_id() {
        return this._id;
    }

    public void setOption(String option) {
        this.Option = option;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    private String _id;
}
