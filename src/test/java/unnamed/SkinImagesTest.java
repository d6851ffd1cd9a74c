/*
 * Tests of what the skin rests on: the cached getters and the release that AppState.setSkin runs on
 * the skin it replaces, and the strip art against the cells the callers cut from it.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mg.ola.AppState;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class SkinImagesTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.start();
    }

    /**
     * A cached getter returns one Image until the skin is replaced; setSkin releases the old skin,
     * so the new one decodes the image again instead of handing out the released one.
     */
    @Test
    public void replacingTheSkinDropsItsCachedImages() {
        AppState.setSkin(new SkinImages());
        Image edit = AppState.getCurrentScreen().getEditButtonImage();
        Image cancel = AppState.getCurrentScreen().getCancelButtonImage();
        assertNotNull(edit);
        assertSame(edit, AppState.getCurrentScreen().getEditButtonImage());
        assertSame(cancel, AppState.getCurrentScreen().getCancelButtonImage());

        AppState.setSkin(new SkinImages());
        assertNotSame(edit, AppState.getCurrentScreen().getEditButtonImage());
        assertNotSame(cancel, AppState.getCurrentScreen().getCancelButtonImage());
    }

    /**
     * drawRegion throws when a cell lies outside the image, so every frame of a strip must fit:
     * PagedGrid takes rows as cells per image row, the other callers cut cells side by side.
     */
    @Test
    public void everyStripFrameLiesInsideItsImage() {
        ImageSet skin = new SkinImages();
        ImageStrip grid = skin.getMenuIcons();
        assertTrue(grid.rows * grid.cellWidth <= grid.image.getWidth());
        assertTrue((grid.frames + grid.rows - 1) / grid.rows * grid.cellHeight <= grid.image.getHeight());

        ImageStrip[] rows = { skin.getIconStrip(), skin.getArrowStrip(), skin.getImageStrip(), skin.getVoteIcons(),
                skin.getPagerStyle() };
        for (int i = 0; i < rows.length; i++) {
            assertTrue(rows[i].frames * rows[i].cellWidth <= rows[i].image.getWidth());
            assertTrue(rows[i].cellHeight <= rows[i].image.getHeight());
        }
    }
}
