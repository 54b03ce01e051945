/*
 * Checks InputSource as a value type. It must survive parceling, both inside a Bundle and directly
 * through CREATOR, and equality must depend only on the input id. Its natural order must sort by
 * input type, then secondary type, then name, with nulls handled at both ends.
 */
package com.obratro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputSourceTest {
    @Test
    public void crossesBundleIntact() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("source", new InputSource(7, InputSource.INPUT_TYPE_HDMI, 2, "HDMI 2"));
        Parcel parcel = Parcel.obtain();
        // Flattening the whole Bundle forces the source through writeToParcel and CREATOR instead
        // of keeping the object reference.
        bundle.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing leaves the position at the end, where a read
        // would find no data.
        parcel.setDataPosition(0);
        // The class loader lets the rebuilt Bundle find InputSource when getParcelable unparcels
        // it.
        InputSource source = parcel.readBundle(InputSource.class.getClassLoader()).getParcelable("source");
        assertEquals(7, source.getInputId());
        assertEquals(InputSource.INPUT_TYPE_HDMI, source.getInputType());
        assertEquals(2, source.getSecondaryType());
        assertEquals("HDMI 2", source.getInputName());
    }

    @Test
    public void parcelKeepsNullNameAndDefaultSecondaryType() {
        Parcel parcel = Parcel.obtain();
        // The three-argument constructor sets no secondary type, so the round trip must keep -1,
        // and a null name must come back null rather than empty.
        new InputSource(3, InputSource.INPUT_TYPE_AV, null).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        InputSource copy = InputSource.CREATOR.createFromParcel(parcel);
        assertEquals(3, copy.getInputId());
        assertEquals(InputSource.INPUT_TYPE_AV, copy.getInputType());
        assertEquals(-1, copy.getSecondaryType());
        assertNull(copy.getInputName());
    }

    @Test
    public void equalityIsByIdAlone() {
        // INPUT_SOURCE_NONE equals any source with id -1, whatever that source's type or name.
        assertEquals(InputSource.INPUT_SOURCE_NONE, new InputSource(-1, InputSource.INPUT_TYPE_HDMI, 1, "HDMI"));
        assertNotEquals(new InputSource(1, InputSource.INPUT_TYPE_AV, "AV"), new InputSource(2, InputSource.INPUT_TYPE_AV, "AV"));
        // An Integer holding the same number as the id is not equal, so equals must also check the
        // class.
        assertNotEquals(new InputSource(1, InputSource.INPUT_TYPE_AV, "AV"), 1);
    }

    @Test
    public void sortsByTypeThenSecondaryTypeThenName() {
        InputSource hdmi = new InputSource(0, InputSource.INPUT_TYPE_HDMI, 1, "A");
        InputSource dvbc = new InputSource(1, InputSource.INPUT_TYPE_DTV, InputSource.DTV_TYPE_DVBC, "A");
        InputSource dvbtB = new InputSource(2, InputSource.INPUT_TYPE_DTV, InputSource.DTV_TYPE_DVBT, "B");
        InputSource dvbtA = new InputSource(3, InputSource.INPUT_TYPE_DTV, InputSource.DTV_TYPE_DVBT, "A");
        List<InputSource> sources = new ArrayList<>(List.of(hdmi, dvbc, dvbtB, dvbtA));
        Collections.sort(sources);
        // Type comes first and puts the three DTV sources before HDMI. Among them DVB-T sorts
        // before DVB-C, and the two DVB-T sources fall back to name, A before B.
        assertEquals(List.of(dvbtA, dvbtB, dvbc, hdmi), sources);
    }

    @Test
    public void compareToEdgeCases() {
        InputSource named = new InputSource(0, InputSource.INPUT_TYPE_AV, 0, "AV");
        InputSource unnamed = new InputSource(1, InputSource.INPUT_TYPE_AV, 0, null);
        // A three-argument source keeps secondary type -1 and so sorts before one with 0.
        assertTrue(new InputSource(2, InputSource.INPUT_TYPE_AV, "AV").compareTo(named) < 0);
        // A null name sorts after any name, and two null names compare equal, so nameless sources
        // gather at the end of their group.
        assertTrue(unnamed.compareTo(named) > 0);
        assertTrue(named.compareTo(unnamed) < 0);
        assertEquals(0, unnamed.compareTo(new InputSource(3, InputSource.INPUT_TYPE_AV, 0, null)));
        // Comparing with null returns exactly 1, which puts null before every source.
        assertEquals(1, named.compareTo(null));
    }
}
