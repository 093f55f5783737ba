/*
 * Holds one espFileId, which is public, so the getter and setter are optional to use.
 */
package com.lansabex.teams.contents.entry;

public class FileForwardResponse {

    public String espFileId;

    public String getEspFileId() {
        return espFileId;
    }

    public void setEspFileId(String espFileId) {
        this.espFileId = espFileId;
    }
}
