/*
 * Bundles a user string, a district and a list of Mandram strings for an update of provisions.
 * setMandrams keeps the caller's list reference rather than copying it.
 */
package org.velvirix.app.model;

import java.util.List;

public class UpdateProvisionsModel {

    private String District;
    private List<String> Mandrams;
    private String User;

    public String getDistrict() {
        return this.District;
    }

    public List<String> getMandrams() {
        return this.Mandrams;
    }

    public String getUser() {
        return this.User;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public void setMandrams(List<String> Mandrams) {
        this.Mandrams = Mandrams;
    }

    public void setUser(String User) {
        this.User = User;
    }
}
