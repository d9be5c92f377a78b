/*
 * Robolectric tests for drawing and resource helpers: elevation overlays on the surface colour,
 * the default CAM16 viewing conditions, shrinking window insets, drawable tinting, finding
 * transcoders and turning a Bitmap into bytes, and a file loader that hands back its File. Each
 * test builds its own objects, so none depends on state left by another.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.WindowInsets;

import app.io.loader.FileLoaderFactory;
import app.overlay.ElevationOverlayProvider;

import graphics.tint.DrawableTint;

import java.io.File;
import java.util.Arrays;

import moye.sinemarket.cxkcxkckx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import transcode.BitmapBytesTranscoder;
import transcode.TranscoderRegistry;

@RunWith(RobolectricTestRunner.class)
public class GraphicsPiecesTest {
    @Test
    public void overlayOnlyForTheSurfaceColour() {
        ElevationOverlayProvider provider = new ElevationOverlayProvider(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SineMarket));
        int surface = 0xFF303030;
        // The provider reads its surface colour from the app theme, which must resolve to the
        // value above.
        assertEquals(surface, provider.surfaceColor);
        int raised = provider.compositeOverlay(surface, 8f);
        assertNotEquals(surface, raised);
        // Raising the surface by 8 lightens it, so its red channel goes up.
        assertTrue(Color.red(raised) > Color.red(surface));
        // A colour that isn't the surface, such as red, comes back unchanged.
        assertEquals(Color.RED, provider.compositeOverlay(Color.RED, 8f));
    }

    @Test
    public void defaultViewingConditions() {
        Cam16ViewingConditions c = Cam16ViewingConditions.DEFAULT;
        // Each derived value is checked to 1e-4, except achromaticResponse, the largest one, which
        // is checked to 1e-3.
        assertEquals(0.1842, c.backgroundRatio, 1e-4);
        assertEquals(29.981, c.achromaticResponse, 1e-3);
        assertEquals(1.0169, c.backgroundBrightness, 1e-4);
        assertEquals(0.3885, c.luminanceAdaptation, 1e-4);
        assertEquals(1.9092, c.baseExponent, 1e-4);
    }

    @Test
    public void insetsAreShrunkInACopy() {
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        // Each side drops by 10: left 10, top 20, right 30, bottom 40 become 0, 10, 20, 30.
        WindowInsets smaller = InsetsCompat.inset(insets, 10, 10, 10, 10);
        assertEquals(Insets.of(0, 10, 20, 30), smaller.getSystemWindowInsets());
        // The original still reads 10, 20, 30, 40, so inset returns a new object instead of
        // changing its argument.
        assertEquals(Insets.of(10, 20, 30, 40), insets.getSystemWindowInsets());
    }

    @Test
    public void tintNeedsATintAndAMode() {
        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        ColorStateList red = ColorStateList.valueOf(Color.RED);
        // With both a tint and a mode, the very same drawable object comes back.
        assertSame(drawable, DrawableTint.tintDrawable(drawable, red, PorterDuff.Mode.SRC_IN));
        // A null drawable gives null back.
        assertNull(DrawableTint.tintDrawable(null, red, PorterDuff.Mode.SRC_IN));
        assertNotNull(DrawableTint.createTintFilter(drawable, red, PorterDuff.Mode.SRC_IN));
        // With no mode no filter is made, even when a tint is given.
        assertNull(DrawableTint.createTintFilter(drawable, red, null));
    }

    @Test
    public void bitmapsTranscodeToBytes() {
        TranscoderRegistry registry = new TranscoderRegistry();
        BitmapBytesTranscoder transcoder = new BitmapBytesTranscoder();
        registry.entries.add(new TranscoderRegistry.Entry<>(Bitmap.class, byte[].class, transcoder));
        // A direct match returns the registered target class.
        assertEquals(Arrays.asList(byte[].class), registry.findTranscoders(Bitmap.class, byte[].class));
        // Asking for Object also matches, since byte[] is assignable to Object, and the result
        // lists the class that was asked for, Object, not byte[].
        assertEquals(Arrays.asList(Object.class), registry.findTranscoders(Bitmap.class, Object.class));
        // No entry takes String, so the list comes back empty rather than null.
        assertTrue(registry.findTranscoders(String.class, byte[].class).isEmpty());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bitmap goes in wrapped in a Glide SimpleResource, with null options, and comes out
        // as a resource holding a non-empty byte array.
        byte[] bytes = transcoder.transcode(new com.bumptech.glide.load.resource.SimpleResource<>(bitmap), null).get();
        assertTrue(bytes.length > 0);
    }

    @Test
    public void fileLoaderWrapsTheFile() {
        File file = new File("avatar.png");
        FileLoaderFactory factory = new FileLoaderFactory();
        // handles accepts a plain File, even with null options.
        assertTrue(factory.handles(file, null));
        // With width and height 0, the resource still holds the very same File object.
        assertSame(file, factory.decode(file, 0, 0, null).get());
    }
}
