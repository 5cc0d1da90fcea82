package com.elnoren.document;

/** A shared book's source: 0 and 2 are the library's (sign-in and authorization first); 1 the book city's OPDS store. */
public class Book {
    public static final int SOURCE_SHUCHENG = 1;

    /**
     * True only for 1; 0, 2 and any other value give false.
     */
    public static boolean isFromShuCheng(int source) {
        return source == SOURCE_SHUCHENG;
    }
}
