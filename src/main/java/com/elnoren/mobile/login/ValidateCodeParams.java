package com.elnoren.mobile.login;

/**
 * What a verification needs: the code it is for, the page where the user verifies, and the text
 * that explains why.
 */
public class ValidateCodeParams {
    public String code;
    public String url;
    public String message;

    public ValidateCodeParams(String code, String url, String message) {
        this.code = code;
        this.url = url;
        this.message = message;
    }
}
