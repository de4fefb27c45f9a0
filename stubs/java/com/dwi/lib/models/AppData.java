// Stand-in for the maker's library com.dwi.lib (not served): one app of the more-apps list.
package com.dwi.lib.models;

public class AppData {
    private String app_name;
    private String app_icon;
    private String package_name;

    public String getAppName() {
        return app_name;
    }

    public String getAppIcon() {
        return app_icon;
    }

    public String getPackageName() {
        return package_name;
    }
}
