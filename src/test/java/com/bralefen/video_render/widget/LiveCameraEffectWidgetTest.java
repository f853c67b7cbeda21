package com.bralefen.video_render.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The camera-effect widget on a screen of the render engine (its stand-in renderer): the camera
 * draws on the screen; an aux filter mixes the camera with the filter's picture and comes off
 * again with an empty path; a FaceU gift whose effect can't start reports an error; taken off the
 * screen without being destroyed it is no longer drawn there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraEffectWidgetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TargetScreenSurface screen;
    private LiveCameraEffectWidget widget;

    @Before
    public void setUp() throws InterruptedException {
        screen = VideoRenderEngine.INSTANCE.createScreenSurface("test", new BaseGLRenderer.ScreenSurfaceListener() {
        });
        RenderItemInfo info = new RenderItemInfo();
        info.uid = "1001";
        widget = new LiveCameraEffectWidget(false, info, false, true, 0);
        VideoRenderEngine.INSTANCE.addWidget(widget);
        VideoRenderEngine.INSTANCE.addWidgetOnScreen(widget, screen, new Rect(0, 0, 720, 1280), DisplayMode.CLIP);
        waitUntil(() -> screenRender() != null);
    }

    @Test
    public void auxFilterMixesThePictureInAndComesOff() throws Exception {
        File picture = folder.newFile("lut.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(widget.setAuxFilter(null, 0, screen));

        assertTrue(widget.setAuxFilter(picture.getPath(), 0, screen));
        waitUntil(() -> screenRender() instanceof BaseFilterBaseRender);
        assertNotNull(widget.getAuxBitmapSurface());

        widget.setAuxFilter("", 0, screen);
        // The render thread swaps the render before it releases the picture: wait for both.
        waitUntil(() -> screenRender() != null && !(screenRender() instanceof BaseFilterBaseRender)
                && widget.getAuxBitmapSurface() == null);
    }

    @Test
    public void faceUGiftThatCannotStartReportsAnError() throws InterruptedException {
        CountDownLatch errors = new CountDownLatch(1);
        widget.setFaceuGiftListener(new FaceuGiftListener() {
            @Override
            public void onGiftEnd() {
            }

            @Override
            public void onGiftError() {
                errors.countDown();
            }
        });
        widget.showFaceU(new File(folder.getRoot(), "missing").getPath(), "", false, 0, screen, 1);
        assertTrue(errors.await(5, TimeUnit.SECONDS));
    }

    /** Taken off the screen but kept (as a room does when it gives up its screen), the camera is no longer drawn there. */
    @Test
    public void removedWithoutDestroyingIsNoLongerDrawnOnTheScreen() throws InterruptedException {
        VideoRenderEngine.INSTANCE.removeWidget(widget, false);
        waitUntil(() -> !screen.getWidgets().contains(widget));
        assertNotNull(widget.getSurface());
        waitUntil(() -> screenRender() == null);
    }

    private BaseRender screenRender() {
        return widget.getSurface() == null ? null : widget.getSurface().getTargetRender(screen.getBaseSurface());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
