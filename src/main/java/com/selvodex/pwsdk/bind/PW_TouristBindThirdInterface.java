/*
 * Callback through which a bind outcome reaches the screen.
 */
package com.selvodex.pwsdk.bind;

import com.selvodex.pwsdk.util.PW_UserInfo;

public interface PW_TouristBindThirdInterface {

    void bindSuccess(PW_UserInfo userInfo);

    void bindFail(String message);
}
