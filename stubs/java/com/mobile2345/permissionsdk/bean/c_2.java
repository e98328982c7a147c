// Stand-in for the maker's runtime-permission SDK (com.mobile2345.epermission /
// com.mobile2345.permissionsdk, not served by any registry): it asks Android and reports what
// Android answered.
// c_2 (the shrunk name the project uses): one permission request.
package com.mobile2345.permissionsdk.bean;

public class c_2 {
    /** Name of the request. */
    public String a;
    /** The Android permissions it asks for; granted only if all are. */
    public String[] b;
    /** Explanation and settings options of the maker's dialogs; this stand-in shows no dialogs. */
    public boolean c;
    public boolean d;
}
