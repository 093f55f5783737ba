/*
 * Gson-mapped wrapper whose JSON "data" object deserializes into an EspFileResponseList, so the id
 * is reached as getData().getEspFileId().
 */
package com.lansabex.teams.contents.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileUploadingDataResponse {

    @Expose
    @SerializedName("data")
    private EspFileResponseList data;

    public EspFileResponseList getData() {
        return data;
    }

    public void setData(EspFileResponseList data) {
        this.data = data;
    }
}
