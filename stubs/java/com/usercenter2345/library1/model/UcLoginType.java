// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.library1.model;

public enum UcLoginType {
    PHONE
}
