/*
 * Tests FYResUtils lookups by name against the test module's resources, and the reflective read of
 * the generated R class.
 */
package com.brivania.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.brivania.core.FYTestSupport;
import com.brivania.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FYResUtilsTest {

    @Before
    public void setUp() {
        FYTestSupport.start();
    }

    @Test
    public void resolvesResourcesByName() {
        assertEquals("Hello FYCore", FYResUtils.getStringRes("fy_test_greeting"));
        // An empty name gives "" rather than throwing.
        assertEquals("", FYResUtils.getStringRes(""));
        assertEquals(0xFFFF0000, FYResUtils.getColorRes(FYResUtils.getColorId("fy_test_red")));
        ColorDrawable drawable = (ColorDrawable) FYResUtils.getDrawableRes(FYResUtils.getDrawableId("fy_test_image"));
        assertEquals(0xFF1D67FA, drawable.getColor());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // 12 dp scaled by the runtime density: the pixel size is rounded, while the dimension
        // stays an exact float.
        assertEquals(Math.round(12 * density), FYResUtils.getDimensionPixelSize(R.dimen.fy_test_gap));
        assertEquals(12 * density, FYResUtils.getDimension(R.dimen.fy_test_gap), 0.01f);
        // An unknown name gives 0.
        assertEquals(0, FYResUtils.getAnimId("missing"));
    }

    @Test
    public void readsGeneratedRByReflection() {
        // The reflective lookup must agree with the name-based ids for both the color and id
        // types.
        assertEquals(FYResUtils.getColorId("fy_test_red"), FYResUtils.getResourceIdNew("fy_test_red", "color"));
        assertEquals(FYResUtils.getId("fy_test_id"), FYResUtils.getResourceIdNew("fy_test_id", "id"));
        // A missing field gives null here, while getStyleable gives 0 for a missing name.
        assertNull(FYResUtils.getResourceIdNew("missing", "color"));
        assertEquals(0, FYResUtils.getStyleable("missing"));
        assertTrue(FYResUtils.getId("fy_test_id") != 0);
    }
}
