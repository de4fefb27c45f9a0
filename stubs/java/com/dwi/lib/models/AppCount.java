// Stand-in for the maker's library com.dwi.lib (not served): the server's answer to an install post.
package com.dwi.lib.models;

public class AppCount {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
