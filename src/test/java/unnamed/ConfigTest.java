package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ConfigTest {

    @After
    public void restore() {
        Config.platform = 0;
        Config.keypadOnly = false;
        Config.scaleX = 1.0f;
    }

    @Test
    public void onlyPlatformOneWithoutTheKeypadFlagIsKeypadOnlyAndOnlyPlatformZeroIsTouch() {
        Config.platform = 1;
        assertTrue(Config.isKeypadOnly());
        assertFalse(Config.isTouchPhone());
        Config.keypadOnly = true;
        assertFalse(Config.isKeypadOnly());
        Config.platform = 0;
        assertTrue(Config.isTouchPhone());
        assertFalse(Config.isKeypadOnly());
    }

    @Test
    public void scaledSizesAreTruncatedTowardZero() {
        Config.scaleX = 1.5f;
        assertEquals(10, Config.scaleWidth(7));
    }
}
