/*
 * Data holder for one version: its name, version, download link, whether it is forced, and
 * Integer-keyed entries of title, content and note.
 */
package com.ralneza.guradparent.os;

import android.util.ArrayMap;

public class VersionInfo {
    public String name;
    public String version;
    public String downloadUrl;
    public boolean forced = false;
    public ArrayMap<Integer, VersionEntry> entries;

    static public class VersionEntry {
        public String title;
        public String content;
        public String note = "";
    }
}
