/*
 * Gives one district's counts together with its DistrictModel and its list of MandramModel
 * entries, forming the middle level of the CompleteHistoryModel tree.
 */
package org.velvirix.app.model;

import java.util.List;

public class DistrictsModel {
    /**
     * Every counter defaults to 0, and none is recomputed from the mandram list; Booked may differ
     * from the sum of the mandrams' Booked values.
     */
    private int Arrived;
    private int Booked;
    private int Cancelled;
    /**
     * Holds the full DistrictModel object rather than an ID string, unlike MandramModel, which
     * keeps District and DistrictID as strings.
     */
    private DistrictModel District;
    private int Excess;
    /**
     * Null until setMandrams is called, and stored by reference.
     */
    private List<MandramModel> Mandrams;
    private int NotArrived;
    private int Paid;
    private int Waiting;

    public int getArrived() {
        return this.Arrived;
    }

    public int getBooked() {
        return this.Booked;
    }

    public int getCancelled() {
        return this.Cancelled;
    }

    public DistrictModel getDistrict() {
        return this.District;
    }

    public int getExcess() {
        return this.Excess;
    }

    public List<MandramModel> getMandrams() {
        return this.Mandrams;
    }

    public int getNotArrived() {
        return this.NotArrived;
    }

    public int getPaid() {
        return this.Paid;
    }

    public int getWaiting() {
        return this.Waiting;
    }

    public void setArrived(int arrived) {
        this.Arrived = arrived;
    }

    public void setBooked(int booked) {
        this.Booked = booked;
    }

    public void setCancelled(int cancelled) {
        this.Cancelled = cancelled;
    }

    public void setDistrict(DistrictModel districtModel) {
        this.District = districtModel;
    }

    public void setExcess(int excess) {
        this.Excess = excess;
    }

    public void setMandrams(List<MandramModel> mandrams) {
        this.Mandrams = mandrams;
    }

    public void setNotArrived(int notArrived) {
        this.NotArrived = notArrived;
    }

    public void setPaid(int paid) {
        this.Paid = paid;
    }

    public void setWaiting(int waiting) {
        this.Waiting = waiting;
    }
}
