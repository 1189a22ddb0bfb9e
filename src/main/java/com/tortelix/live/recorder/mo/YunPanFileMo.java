/*
 * Plain holder for a file entry: name, URL, modification time and size, all as strings.
 */
package com.tortelix.live.recorder.mo;

public class YunPanFileMo {

    public String filename;
    public String url;
    public String last_modified_time;
    public String size;
}
