/*
 * Holds one payment gateway status as an unchanging triple: a code, its status text and a reason.
 * All three are set once in the constructor and only read through getters after that.
 */
package org.velvirix.app.model;

/**
 * A payment gateway status code with its status text and reason.
 */
public class BilldeskResponseModel {

    private String code;
    private String status;
    private String reason;

    public BilldeskResponseModel(String code, String status, String reason) {
        this.code = code;
        this.status = status;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
