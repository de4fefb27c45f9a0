// Stand-in for the maker's library com.dwi.lib (not served): the server's app list of a category.
package com.dwi.lib.models;

import java.util.List;

public class ApplicationList {
    private String status;
    private List<AppData> result;

    public String getStatus() {
        return status;
    }

    public List<AppData> getResult() {
        return result;
    }
}
