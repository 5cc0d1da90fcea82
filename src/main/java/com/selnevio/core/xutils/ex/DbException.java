package com.selnevio.core.xutils.ex;

/** A note could not be written to the device's database. */
public class DbException extends RuntimeException {
    /**
     * Unchecked, so database calls need not declare it.
     */
    public DbException(String message) {
        super(message);
    }
}
