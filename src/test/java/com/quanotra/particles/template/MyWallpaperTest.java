/*
 * Runs MyWallpaper's engine without a real surface. A stub holder hands out canvases on one 400 by
 * 700 bitmap and counts posted frames, and an engine subclass returns that holder and a visibility
 * flag the tests set. Preferences in the activity, customiseWallpaper, predefinedWallpaper and
 * particleNum files choose mode, background, direction and particles before onSurfaceChanged draws
 * the first frame. Later frames run as main-looper tasks, stepped one at a time by nextFrame.
 * Flake shapes are also checked straight through Flake's factory and restart methods.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The test plays the system's part: the engine draws into a bitmap and is told when it is visible.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperTest {

    /**
     * The size the stub surface reports and the size of the frame bitmap, kept equal so the engine
     * draws over exactly the pixels the checks sample.
     */
    private static final int WIDTH = 400, HEIGHT = 700;

    private MyWallpaper service;
    /**
     * Every lockCanvas draws into this one bitmap, so checks always read the latest frame.
     */
    private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    /**
     * Counts unlockCanvasAndPost calls, one per frame the engine posts.
     */
    private int frames;
    /**
     * What the engine sees from isVisible; tests set it before onVisibilityChanged so both say the
     * same.
     */
    private boolean visible;
    private MyWallpaper.MyWallpaperEngine engine;

    private final SurfaceHolder holder = new SurfaceHolder() {
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, WIDTH, HEIGHT);
        }

        public Surface getSurface() {
            return null;
        }

        public boolean isCreating() {
            return false;
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }
    };

    @Before
    public void setUp() {
        service = Robolectric.buildService(MyWallpaper.class).create().get();
        // MyWallpaperEngine is an inner class, so it is built on the service instance.
        engine = service.new MyWallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isVisible() {
                return visible;
            }
        };
    }

    private SharedPreferences prefs(String name) {
        return service.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private int integer(int stringId) {
        return Integer.parseInt(service.getString(stringId));
    }

    /**
     * Decodes a drawable resource by name and returns its centre pixel, used as that drawable's
     * reference colour.
     */
    private int centrePixel(String drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(),
                service.getResources().getIdentifier(drawable, "drawable", service.getPackageName()));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The background covers the whole frame and shows in most of it, between the flakes. */
    private void assertFrameShowsBackground(String drawable) {
        // Samples every 8th pixel both ways, 50 columns by 88 rows, 4400 samples. Each sample must
        // be fully opaque, and more than 2200 must match the background's centre colour.
        int colour = centrePixel(drawable), samples = 0, background = 0;
        for (int x = 0; x < WIDTH; x += 8) {
            for (int y = 0; y < HEIGHT; y += 8) {
                int pixel = frame.getPixel(x, y);
                assertTrue("uncovered at " + x + "," + y, Color.alpha(pixel) == 255);
                samples++;
                if (pixel == colour) background++;
            }
        }
        assertTrue(background > samples / 2);
    }

    /** One frame of the loop; the engine times its frames by the wall clock. */
    private void nextFrame() throws InterruptedException {
        // Real time must pass between frames because the engine reads the wall clock. runOneTask
        // then runs just the next posted task, one frame.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void manifestDeclaresTheLiveWallpaper() {
        // Looks up services in this package that answer the wallpaper service action, expecting
        // exactly MyWallpaper, guarded by BIND_WALLPAPER and pointing at R.xml.wallpaper.
        List<ResolveInfo> found = service.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(MyWallpaper.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(android.Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        assertEquals(R.xml.wallpaper, found.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
    }

    @Test
    public void presetModeDrawsThePresetsBackgroundAndFlakes() {
        // Type "1" is preset mode, and pw "3" picks preset 3.
        prefs("activity").edit().putString("type", "1").apply();
        prefs("predefinedWallpaper").edit().putString("pw", "3").apply();

        engine.onSurfaceChanged(holder, 0, WIDTH, HEIGHT);

        // One onSurfaceChanged draws exactly one frame.
        assertEquals(1, frames);
        assertFrameShowsBackground("bg3");
        // preset 3: big particles, low density, particles 1 to 5, moving left to right
        assertEquals(3, engine.direction);
        assertEquals(5, engine.particles.size());
        assertEquals(integer(R.string.low), engine.flakes.size());
        float density = service.getResources().getDisplayMetrics().density;
        for (Flake flake : engine.flakes) {
            // Each width must lie at or above big times density and less than 20 pixels beyond it.
            assertTrue(flake.width >= integer(R.string.big) * density && flake.width < integer(R.string.big) * density + 20);
        }
    }

    @Test
    public void customModeUsesTheSavedSettingsAndMovesFlakesTheSavedWay() throws InterruptedException {
        // Type "0" is custom mode, which reads background, density, speed and size from
        // customiseWallpaper.
        prefs("activity").edit().putString("type", "0").apply();
        prefs("customiseWallpaper").edit().putString("BG", "4").putString("density", service.getString(R.string.high))
                .putString("speed", service.getString(R.string.fast)).putString("size", service.getString(R.string.small)).apply();
        prefs("predefinedWallpaper").edit().putString("direction", "4").apply();
        // PNN keys are zero-based while particle drawables are one-based, so turning off indexes 0
        // and 2 out of 6 leaves particles 2, 4, 5 and 6.
        prefs("particleNum").edit().putString("PN", "6").putString("PNN_0", "0").putString("PNN_2", "0").apply();

        engine.onSurfaceChanged(holder, 0, WIDTH, HEIGHT);
        assertFrameShowsBackground("bg4");
        assertEquals(integer(R.string.high), engine.flakes.size());
        Set<Integer> enabled = new HashSet<>();
        for (int i : new int[]{2, 4, 5, 6}) {
            enabled.add(centrePixel("particle_" + i));
        }
        for (Flake flake : engine.flakes) {
            assertTrue(enabled.contains(flake.bitmap.getPixel(flake.bitmap.getWidth() / 2, flake.bitmap.getHeight() / 2)));
        }

        // The flag is set before the callback so the engine sees itself visible and starts posting
        // frames.
        visible = true;
        engine.onVisibilityChanged(true);
        float[] x = new float[engine.flakes.size()], y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = engine.flakes.get(i).x;
            y[i] = engine.flakes.get(i).y;
        }
        // prevTime is the engine's last frame time. Across the two frames it gives the seconds the
        // moves are checked against.
        long start = engine.prevTime;
        nextFrame();
        nextFrame();
        float seconds = (engine.prevTime - start) / 1000f;
        assertTrue(seconds > 0);
        // right to left, each at its own speed, drifting by half its angle a frame
        for (int i = 0; i < x.length; i++) {
            Flake flake = engine.flakes.get(i);
            // Direction 4 moves x left by speed times seconds, for example 100 px/s over 0.04 s
            // gives 4 px.
            assertEquals(x[i] - flake.speed * seconds, flake.x, 0.01f);
            // Two frames at half the angle each add up to one whole angle.
            assertEquals(y[i] + flake.angle, flake.y, 0.001f);
        }
    }

    @Test
    public void aTapAddsAFlakeOnlyWhenInteractive() {
        // No preferences are set here, so a tap adds a flake while interactive is unset.
        engine.onSurfaceChanged(holder, 0, WIDTH, HEIGHT);
        int flakes = engine.flakes.size();

        // A down event at x 120, y 340 with zero times and meta state.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 340, 0));
        assertEquals(flakes + 1, engine.flakes.size());
        // The new flake is appended after the existing ones, at the tap point.
        Flake added = engine.flakes.get(flakes);
        assertEquals(120, added.x, 0);
        assertEquals(340, added.y, 0);

        // interactive is read at tap time, so the change takes effect without rebuilding the
        // engine.
        prefs("customiseWallpaper").edit().putString("interactive", "0").apply();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 340, 0));
        assertEquals(flakes + 1, engine.flakes.size());
    }

    @Test
    public void hidingStopsTheFramesAndShowingStartsThemAgain() throws InterruptedException {
        engine.onSurfaceChanged(holder, 0, WIDTH, HEIGHT);
        visible = true;
        engine.onVisibilityChanged(true);
        nextFrame();
        nextFrame();
        int shown = frames;

        visible = false;
        engine.onVisibilityChanged(false);
        // A full second of looper time while hidden must post no frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, frames);

        visible = true;
        engine.onVisibilityChanged(true);
        // Counted after the visibility callback, which may draw on its own; the two steps after it
        // must post exactly two frames.
        int restarted = frames;
        nextFrame();
        nextFrame();
        assertEquals(restarted + 2, frames);
    }

    @Test
    public void wideParticlesKeepTheirShapeWhenMadeTappedAndRestarted() {
        // A 100 by 40 source, so a flake keeping its shape has a height of about 0.4 times its
        // width.
        Bitmap wide = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        Flake flake = Flake.createFlake(WIDTH, HEIGHT, wide, 1, 80, 30, 20, 1.5f);
        assertEquals(flake.width * 0.4, flake.height, 1);
        // The flake's bitmap is scaled to the flake's own height.
        assertEquals(flake.height, flake.bitmap.getHeight());

        // This overload takes the tap point in place of the screen size.
        Flake tapped = Flake.createFlake(wide, 120, 340, 80, 30, 20, 1.5f);
        assertEquals(tapped.width * 0.4, tapped.height, 1);

        flake.Restart(WIDTH, HEIGHT, 1, 80, 30, wide, 1.5f);
        // Restart is allowed 2 px of rounding rather than 1.
        assertEquals(flake.width * 0.4, flake.height, 2);
    }
}
