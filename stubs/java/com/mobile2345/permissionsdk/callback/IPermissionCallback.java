// Stand-in for the maker's runtime-permission SDK (com.mobile2345.epermission /
// com.mobile2345.permissionsdk, not served by any registry): it asks Android and reports what
// Android answered.
// IPermissionCallback: the answer to a request, split into granted and denied requests.
package com.mobile2345.permissionsdk.callback;

import com.mobile2345.permissionsdk.bean.c_2;

public interface IPermissionCallback {
    void onRequestPermissionResult(c_2[] grantedPermissions, c_2[] deniedPermissions, boolean isSettingsTipsShown);
}
