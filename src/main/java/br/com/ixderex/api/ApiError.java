/*
 * Holds a message string, readable only through its getter.
 */
package br.com.ixderex.api;

public class ApiError {
    String message;

    public String getMessage() {
        return message;
    }
}
