/*
 * Holds a file list response: a list of file entries plus an int code and a message.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class FileListBaseResponseTeamsEntry extends TeamsEntry  {

    public ArrayList<FileListResponseEntry> result;
    public int code;
    public String message;

}
