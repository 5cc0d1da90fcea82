package com.elnoren.mobile.webapp.jsprotocal;

/**
 * The mail executor JsProtocolRegistry names for CLIENT_OPEN_EMAIL; the first commit does not hold
 * it. Not a JS handler, so the registry leaves the keyword unbound.
 */
public class MailOperationJsProtocalExecutor {
}
