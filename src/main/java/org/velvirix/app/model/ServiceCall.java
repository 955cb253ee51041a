/*
 * Generic reply wrapper with no setters, so its fields stay null unless filled by reflection, as a
 * JSON converter does.
 */
package org.velvirix.app.model;

/**
 * The server's usual reply: the payload under "result" and a message under "stringResult".
 */
public class ServiceCall<T> {

    private T result;
    private String stringResult;

    public T getResult() {
        return this.result;
    }

    public String getStringResult() {
        return this.stringResult;
    }
}
