// Stand-in for the maker's runtime-permission SDK (com.mobile2345.epermission /
// com.mobile2345.permissionsdk, not served by any registry): it asks Android and reports what
// Android answered.
// a_2 (the shrunk name the project uses): the app-side callback for a permission request.
package com.mobile2345.epermission.callback;

import java.util.List;

public interface a_2 {
    void onPermissionsGranted(List<String> granted);

    void onPermissionsDenied(List<String> granted, List<String> denied);
}
