/*
 * Tests three small pieces under Robolectric: the decode format Glide has once it starts, an
 * AudioItem's round trip through a Parcel, and the check for the bit with value 8 in BitFlags.
 */
package com.mivorio.dev623844.app708366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SmallTypesTest {

    @Test
    public void glideAppliesTheManifestModuleWhenItStarts() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Reflection with setAccessible lets the test read the decode format even if the method is
        // not public.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void audioItemComesBackThroughItsCreator() {
        // A fresh, empty parcel is enough to build an item.
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Carries no state: nothing is written.
        assertEquals(0, parcel.dataSize());
        // Rewinds to the start so the creator reads from where writing began.
        parcel.setDataPosition(0);
        assertNotSame(item, AudioItem.CREATOR.createFromParcel(parcel));
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }

    @Test
    public void bit8IsFoundAloneAndAmongOthers() {
        assertTrue(BitFlags.isBit8Set(8));
        // 8 | 4 | 16 | 1 is 29, and the bit with value 8 is still found.
        assertTrue(BitFlags.isBit8Set(8 | 4 | 16 | 1));
        // 0xFFFFFFF7 sets every bit except the one with value 8, so the other bits alone must give
        // false.
        assertFalse(BitFlags.isBit8Set(0xFFFFFFF7));
    }
}
