/*
 * Tests that DataParser.parseObject reads a raw JSON body into a Result. "result" becomes the
 * status, and the message comes from "msg" or "errorMsg". "data" is turned into an Item only when
 * the status is 1. Text that is not JSON gives status 0 and the UNREADABLE message.
 */
package com.gartetor.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
    public static class Item {
        public String name;
    }

    /**
     * Sets the raw body on a fresh Result and parses it in place, with a null first argument.
     */
    private static Result parse(String raw) {
        Result result = new Result();
        result.setRawData(raw);
        DataParser.parseObject(null, result, Item.class);
        return result;
    }

    @Test
    public void readsStatusMessageAndData() {
        Result ok = parse("{\"result\":1,\"msg\":\"fine\",\"data\":{\"name\":\"a\"}}");
        assertEquals(1, ok.getStatus());
        assertEquals("fine", ok.getMessage());
        assertEquals("a", ((Item) ok.getData()).name);

        // A status of 0 takes its message from "errorMsg" and leaves the data unset, even though
        // "data" is present.
        Result refused = parse("{\"result\":0,\"errorMsg\":\"no\",\"data\":{\"name\":\"a\"}}");
        assertEquals(0, refused.getStatus());
        assertEquals("no", refused.getMessage());
        assertNull(refused.getData());
    }

    @Test
    public void textThatIsNotJsonFails() {
        Result broken = parse("<html>");
        assertEquals(0, broken.getStatus());
        assertEquals(DataParser.UNREADABLE, broken.getMessage());
    }
}
