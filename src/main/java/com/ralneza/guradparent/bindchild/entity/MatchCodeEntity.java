/*
 * Holds a fetched match code and image address; FetchMatchCodeEvent carries one to subscribers.
 */
package com.ralneza.guradparent.bindchild.entity;

import com.ralneza.library.annotation.NoProguard;

/**
 * The data part of the get-match-code response: the code the child types and the address of the
 * QR image that installs the child app.
 */
@NoProguard
public class MatchCodeEntity {
    public String matchCode;
    public String downloadUrl;
}
