/*
 * Round-trips a ClearCacheData through a Parcel to show that the four sizes survive and the
 * clear-image choice does not.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheDataTest {
    @Test
    public void parcelCarriesTheSizesButNotTheChoices() {
        ClearCacheData data = new ClearCacheData();
        data.setTotalSize(100);
        data.setImageSize(60);
        data.setTextSize(10);
        data.setVoiceSize(30);
        // clearImg is set true here yet reads false on the copy, so the choices are not written to
        // the parcel.
        data.setClearImg(true);

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading, since writing leaves it at the end of
        // the data.
        parcel.setDataPosition(0);
        ClearCacheData copy = ClearCacheData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(100, copy.getTotalSize());
        assertEquals(60, copy.getImageSize());
        assertEquals(10, copy.getTextSize());
        assertEquals(30, copy.getVoiceSize());
        assertFalse(copy.isClearImg());
    }
}
