/*
 * Wraps three strings describing a call's result: an exception text, a pagination text and a
 * string result. Each has a plain getter and setter, and all are null until set.
 */
package org.velvirix.app.model;

public class ResponseStatus {

    private String exception;
    private String pagination;
    private String stringResult;

    public String getException() {
        return this.exception;
    }

    public String getPagination() {
        return this.pagination;
    }

    public String getStringResult() {
        return this.stringResult;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setPagination(String pagination) {
        this.pagination = pagination;
    }

    public void setStringResult(String stringResult) {
        this.stringResult = stringResult;
    }
}
