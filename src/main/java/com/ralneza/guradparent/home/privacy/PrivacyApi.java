/*
 * Constant page addresses; PrivacyDialog's clickable text opens POLICY and USER_AGREEMENT.
 */
package com.ralneza.guradparent.home.privacy;

public interface PrivacyApi {

    String POLICY = "https://agreement.example/p_13/agree_130.html";

    String USER_AGREEMENT = "https://agreement.example/p_13/agree_126.html";

    String TEENAGER_INFO_PROTOCOL = "https://agreement.example/p_13/agree_158.html";

}
