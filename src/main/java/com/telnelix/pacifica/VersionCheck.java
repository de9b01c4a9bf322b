package com.telnelix.pacifica;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of API/Version/GetVersion, e.g. {"Statuscode":"1","Data":"1.0"}. Data is the version
 * name of the current release.
 */
public class VersionCheck {

    @SerializedName("Data")
    private String data;

    public String getData() {
        return data;
    }
}
