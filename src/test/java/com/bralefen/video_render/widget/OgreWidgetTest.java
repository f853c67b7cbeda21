/*
 * A portrait OgreWidget is created and given one gesture layer, and tryDestroy is asked to destroy
 * it before and after that layer is destroyed. tryDestroy answers through a callback, so the
 * answers go into a blocking queue, and poll waits up to 5 s for each one.
 */
package com.bralefen.video_render.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.video_render.widget.ogre.BaseOgreLayer;
import com.mediatools.ogre.base.MTOgreBaseLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The 3D widget: made, it holds an engine surface on which gesture layers are made; it can be
 * destroyed only once no layer is left on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OgreWidgetTest {

    @Test
    public void destroysOnlyWithoutLayers() throws InterruptedException {
        OgreWidget widget = new OgreWidget(3, OgreWidget.Type.PORTRAIT);
        assertTrue(widget.create());
        assertNotNull(widget.getEngineSurface());

        MTOgreBaseLayer layer = widget.createLayer(BaseOgreLayer.LayerType.LAYER_GESTURE, "{}", null);
        assertNotNull(layer);
        // A face layer is refused with null, so the surface still holds exactly one layer.
        assertNull(widget.createLayer(BaseOgreLayer.LayerType.LAYER_FACE, "{}", null));
        assertEquals(1, widget.getEngineSurface().getLayersSize());

        BlockingQueue<Boolean> answers = new ArrayBlockingQueue<>(2);
        widget.tryDestroy(answers::add);
        // While the gesture layer is left, the answer is false.
        assertFalse(answers.poll(5, TimeUnit.SECONDS));

        widget.destroyLayer(layer);
        widget.tryDestroy(answers::add);
        // With no layer left, destruction succeeds.
        assertTrue(answers.poll(5, TimeUnit.SECONDS));
    }
}
