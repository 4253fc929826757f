package com.lanretro.mobilesecurity;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids the code writes as numbers stay at those numbers in R and in the resource package. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsPinnedTest {

    @Test
    public void numericIdsResolveToTheirPinnedResources() {
        assertEquals(0x7f060020, R.string.collector_upload_starting);
        assertEquals(0x7f0900ef, R.id.cancel);
        assertEquals(0x7f060020, com.lanretro.smrs.collector.R.string.collector_upload_starting);

        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("collector_upload_starting", res.getResourceEntryName(0x7f060020));
        assertEquals("raw", res.getResourceTypeName(0x7f040002));
    }
}
