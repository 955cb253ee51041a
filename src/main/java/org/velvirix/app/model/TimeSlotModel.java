/*
 * Describes one time slot by its start and end time strings, an _id and the date slot it belongs
 * to.
 */
package org.velvirix.app.model;

public class TimeSlotModel {

    private DateSlotModel AvailabilityDateSlot;
    /**
     * Both times are plain text, and nothing here checks their format or that the end comes after
     * the start.
     */
    private String EndTime;
    private String StartTime;

    public DateSlotModel getAvailabilityDateSlot() {
        return this.AvailabilityDateSlot;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public String get_id() {
        return this._id;
    }

    public void setAvailabilityDateSlot(DateSlotModel availabilityDateSlot) {
        this.AvailabilityDateSlot = availabilityDateSlot;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    private String _id;
}
