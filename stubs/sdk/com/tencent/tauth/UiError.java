// Stand-in for the Tencent QQ SDK's UiError (the QQ SDK is not served by any registry); written for this project.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorDetail;
}
