/*
 * Stand-in for the Weibo SDK's error (com.sina.weibo.sdk 4.x, whose classes no registry serves
 * here).
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
