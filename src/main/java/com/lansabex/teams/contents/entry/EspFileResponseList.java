/*
 * Holds one espFileId string that Gson maps from the JSON key of the same name, read and changed
 * through a plain getter and setter.
 */
package com.lansabex.teams.contents.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EspFileResponseList {

    @Expose
    @SerializedName("espFileId")
    private String espFileId;

    public String getEspFileId() {
        return espFileId;
    }

    public void setEspFileId(String espFileId) {
        this.espFileId = espFileId;
    }
}
