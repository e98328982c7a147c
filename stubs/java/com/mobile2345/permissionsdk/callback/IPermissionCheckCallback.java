// Stand-in for the maker's runtime-permission SDK (com.mobile2345.epermission /
// com.mobile2345.permissionsdk, not served by any registry): it asks Android and reports what
// Android answered.
// IPermissionCheckCallback: the result of a check, with the permissions not held.
package com.mobile2345.permissionsdk.callback;

public interface IPermissionCheckCallback {
    void onCheckResult(String[] permissions, String[] deniedPermissions);
}
