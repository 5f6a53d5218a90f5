package app.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.theme.ResourceIds;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sizes shown in the lists, the home screen and the copy progress: the unit strings come from the
 * numeric ids in ResourceIds, and FormatUtil picks the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {
    private Locale savedLocale;
    private String[] units;

    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        units = SessionUtils.getStrings(RuntimeEnvironment.getApplication(), ResourceIds.resourceIds);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void numericIdsNameTheUnitsInOrder() {
        assertArrayEquals(new String[] {"B", "KB", "MB", "GB", "TB"}, units);
    }

    @Test
    public void sizeTakesTheLargestUnitItReaches() {
        assertEquals("0 B", FormatUtil.formatSize(0, units));
        assertEquals("1,023 B", FormatUtil.formatSize(1023, units));
        assertEquals("1 KB", FormatUtil.formatSize(1024, units));
        assertEquals("1.5 KB", FormatUtil.formatSize(1536, units));
        assertEquals("1,023.99 KB", FormatUtil.formatSize(1024L * 1024 - 10, units));
        assertEquals("1 MB", FormatUtil.formatSize(1024L * 1024, units));
        assertEquals("2.25 GB", FormatUtil.formatSize(1024L * 1024 * 1024 * 9 / 4, units));
        assertEquals("3 TB", FormatUtil.formatSize(3L << 40, units));
        // Beyond the last unit the size stays in TB.
        assertEquals("2,048 TB", FormatUtil.formatSize(2L << 50, units));
    }
}
