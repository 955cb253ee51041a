/*
 * Pairs a role name with its _id. UserModel keeps a list of these as its Roles.
 */
package org.velvirix.app.model;

public class RollsModel {

    private String RoleName;

    public String getRoleName() {
        return this.RoleName;
    }

    public String get_id() {
        return this._id;
    }

    public void setRoleName(String roleName) {
        this.RoleName = roleName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    private String _id;
}
