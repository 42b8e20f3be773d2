/*
 * Runs a live wallpaper that draws a centred, scaled background bitmap and animates a list of
 * particle sprites ("flakes") over it. A Handler redraws and immediately reposts itself for as
 * long as the wallpaper is visible. Init reads settings from several SharedPreferences files,
 * picks particle bitmaps and a background, rebuilds the flake list through addFlakes and draws
 * once; onSurfaceChanged and the first few visibility changes call it. Draw advances each flake by
 * elapsed seconds through one of eight direction methods, then paints them, rotated or not. A
 * "visibility" preference flag is set when hidden and cleared after each frame, so the first frame
 * after hiding skips movement.
 */
package com.quanotra.particles.template;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wallpaper service whose only job is to hand the system a new MyWallpaperEngine for each
 * wallpaper instance.
 */
public class MyWallpaper extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    /**
     * Engine holding all animation state; every callback and the Handler run on the thread that
     * built it, so fields are shared without locking.
     */
    public class MyWallpaperEngine extends WallpaperService.Engine {
        static final int MSG_UPDATE_TIME = 0;
        /**
         * direction picks one of eight movement methods (1 to 8), num is how many particle_N
         * drawables are considered, bgNum selects the drawable "bg" + bgNum, and numOfFlakes is
         * the target flake count.
         */
        int width, height, direction, speed, size, numOfFlakes, daysToGo, num, bgNum;
        Bitmap bg, particle,days,day,merry;
        Paint bgPaint;
        Paint textPaint;
        Calendar now;
        Calendar next;
        Handler update;
        /**
         * prevTime is the wall-clock time of the last frame, used to turn movement into pixels per
         * second.
         */
        long startTime;
        long prevTime;
        ArrayList<Flake> flakes = new ArrayList<>();
        ArrayList<Bitmap> particles = new ArrayList<>();
        boolean[] array;
        /**
         * Reused for every flake in Draw; each use starts with setTranslate, which resets it, so
         * no state leaks between flakes.
         */
        Matrix matrix=new Matrix();
        float screenDensity;

        /**
         * Resets the "c" counter to "1" so that onVisibilityChanged re-runs Init only for the
         * first few times this new engine is shown.
         */
        MyWallpaperEngine() {
            SharedPreferences prefs = getSharedPreferences("cc", MODE_PRIVATE);
            prefs.edit().putString("c", "1").apply();
            screenDensity = getResources().getDisplayMetrics().density;

            // A Handler built with no Looper argument binds to the current thread's Looper, so
            // Draw runs on the same thread as the engine callbacks.
            update = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case MSG_UPDATE_TIME:
                            Draw();

                            // The loop ends itself once the wallpaper is hidden;
                            // onVisibilityChanged restarts it when it is shown again.
                            if (!isVisible())
                                return;
                            // Zero delay means frames are paced only by how long lockCanvas and
                            // drawing take, not by a fixed timer.
                            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0);
                            break;
                    }

                }
            };
        }

        private void Draw() {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas can return null when the surface is not ready, in which case the whole
            // frame, including the dt update, is skipped.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Matrix m = new Matrix();

                // Centres the background with integer division; a larger bitmap gets a negative
                // offset and is cropped evenly, e.g. screen width 1080 and bitmap width 1200 give
                // x = -60.
                m.setTranslate((width - bg.getWidth()) / 2, (height - bg.getHeight()) / 2);
                canvas.drawBitmap(bg, m, bgPaint);
                long currentTime = System.currentTimeMillis();
                // Elapsed seconds since the last frame, e.g. 16 ms gives dt = 0.016, so flake
                // speeds are in pixels per second.
                float dt = (currentTime - prevTime) / 1000.0f;
                prevTime = currentTime;

                // When "vi" is 1 (set while hidden), movement is skipped for this frame, so the
                // long gap since prevTime is never applied as one large step; prevTime above is
                // still refreshed.
                if(getSharedPreferences("visibility",MODE_PRIVATE).getInt("vi",0)==0) {
                    for (int i = 0; i < flakes.size(); i++) {
                        Flake flake = flakes.get(i);
                        // Any direction outside 1 to 8 leaves every flake where it is.
                        switch (direction) {
                            case 1:
                                TopToBottom(flake, dt, i);

                                break;
                            case 2:
                                BottomToTop(flake, dt, i);
                                break;
                            case 3:
                                LeftToRight(flake, dt, i);
                                break;
                            case 4:
                                RightToLeft(flake, dt, i);
                                break;
                            case 5:
                                TopLeftToBottomRight(flake, dt, i);
                                break;
                            case 6:
                                BottomRightToTopLeft(flake, dt, i);
                                break;
                            case 7:
                                TopRightToBottomLeft(flake, dt, i);
                                break;
                            case 8:
                                BottomLeftToTopRight(flake, dt, i);
                                break;
                        }

                    }

                }
                for (int i = 0; i < flakes.size(); i++) {
                    Flake flake = flakes.get(i);
                    // Predefined mode (type "1") always rotates; custom mode rotates only when the
                    // "rotation" setting is "1".
                    if(getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1")){
                        // Rotates about the sprite's centre: move the centre to the origin, rotate
                        // by flake.rotation degrees, then move it to the flake's position plus
                        // half its size.
                        matrix.setTranslate(-flake.width / 2, -flake.height / 2);
                        matrix.postRotate(flake.rotation);
                        matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
                    }
                    else {
                        if (Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0")) == 1) {
                            matrix.setTranslate(-flake.width / 2, -flake.height / 2);
                            matrix.postRotate(flake.rotation);
                            matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
                        } else {
                            // Without rotation the sprite's top-left corner is placed at (x, y).
                            matrix.setTranslate(flake.x, flake.y);

                        }
                    }
                    canvas.drawBitmap(flake.bitmap, matrix, null);

                }
                // Clears the hidden flag after every frame, so only the first frame after a hide
                // skips movement.
                getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 0).apply();

                // An IllegalArgumentException from posting is ignored, so the Handler loop keeps
                // running.
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException ignored) {

                }
            }
        }

        /**
         * Appends n new flakes, each with a randomly chosen particle bitmap; particles must not be
         * empty, which Init checks before calling.
         */
        void addFlakes(int n) {


            for (int i = 0; i < n; i++) {

                // Math.random() is in [0, 1), so the index is always in range, e.g. size 3 gives
                // 0, 1 or 2.
                int randomParticle = (int) (Math.random() * particles.size());

                flakes.add(Flake.createFlake(width, height, particles.get(randomParticle), direction, speed, size, numOfFlakes,screenDensity));


            }
        }

        /**
         * A tap adds one flake at the touch point when "interactive" is "1", which is the default;
         * the movement methods trim the list once it exceeds numOfFlakes + 10.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("interactive","1"))==1 && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                if(particles.size()>0) {
                    int randomParticleIndex = (int) (Math.random() * particles.size());
                    // A RuntimeException from creating the flake is ignored, so the tap adds
                    // nothing.
                    try {
                        flakes.add(Flake.createFlake(particles.get(randomParticleIndex), event.getX(), event.getY(), speed, size, numOfFlakes,screenDensity));
                    }
                    catch (RuntimeException ignored){

                    }
                }

            }

        }

        /**
         * Recomputes the days until 25 December on every visibility change, then starts or stops
         * the frame loop.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            SharedPreferences prefs = getSharedPreferences("cc", MODE_PRIVATE);
            int n = Integer.parseInt(prefs.getString("c", "1"));
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            next = Calendar.getInstance();
            next.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
            next.set(Calendar.MILLISECOND, 0);
            // Whole days between today's midnight and 25 December of the same year, e.g. 20
            // December gives 5.
            daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            // After 25 December the difference is negative and is wrapped forward, e.g. 26
            // December gives -1 + 365 = 364.
            if (daysToGo < 0) daysToGo += 365;

            if (visible) {
                // Only re-initialise for the first few visibility changes after the engine was created
                if (n < 4) {
                    try {
                        Init();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();

                        // A failed Init leaves the counter unchanged and does not start the frame
                        // loop.
                        return;
                    }
                    // Counts this successful re-initialisation; after a few, visibility changes
                    // only resume drawing.
                    prefs.edit().putString("c", String.valueOf(n + 1)).apply();
                }
                // Starts the self-reposting frame loop.
                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                // Marks the engine as hidden so the next Draw skips movement.
                getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 1).apply();
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");
            // Width and height must be stored before Init, which uses them to place flakes and
            // scale the background.
            this.width = width;
            this.height = height;
            Log.e("Screen width and height",String.valueOf(width)+"  "+String.valueOf(height));
            {
                try {
                    Init();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                    // On failure the new dimensions are kept but nothing is drawn until a later
                    // Init succeeds.
                    return;
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops queued frames so Draw does not run against a destroyed surface.
            update.removeMessages(MSG_UPDATE_TIME);
            Log.e("TAG", "SURFACE");

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            update.removeMessages(MSG_UPDATE_TIME);
            // Recycles every loaded bitmap; after this the engine cannot draw again.
            for (Bitmap bitmap : particles) {
                if (bitmap != null) bitmap.recycle();
            }
            for (Flake flake : flakes) {
                if (flake.bitmap != null) {
                    flake.bitmap.recycle();
                    flake.bitmap = null;
                }
            }

            if (bg != null) {
                bg.recycle();
                bg = null;
            }
            if (particle != null) {
                particle.recycle();
                particle = null;
            }

            if (days != null) {
                days.recycle();
                days = null;
            }
            if (day != null) {
                day.recycle();
                day = null;
            }
            if (merry != null) {
                merry.recycle();
                merry = null;
            }
            // Flake.bitmapMap is a static cache on Flake; it is cleared and set to null only when
            // it holds entries.
            if(Flake.bitmapMap!=null && Flake.bitmapMap.size()>0) {
                Flake.bitmapMap.clear();
                Flake.bitmapMap=null;
            }

            Log.e("TAG", "DESTROY");

        }

        /**
         * Order matters: settings are read, predefined presets override them, particle bitmaps
         * load, flakes are rebuilt, the background is scaled, and one frame is drawn.
         * NumberFormatException from Integer.parseInt is an IllegalArgumentException, so callers
         * also catch non-numeric preference values.
         */
        private void Init() throws IllegalArgumentException {


            bgPaint = new Paint();
            bgPaint.setFilterBitmap(true);
            bgPaint.setAntiAlias(true);
            textPaint = new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(300);
            textPaint.setColor(Color.WHITE);
            // The font's asset path comes from a string resource; an asset that cannot be loaded
            // makes createFromAsset throw, ending Init.
            Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font));
            textPaint.setTypeface(typeface);
            // Settings are stored as strings and parsed here; defaults come from string resources.
            direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction", "1"));
            num = Integer.parseInt(getSharedPreferences("particleNum", MODE_PRIVATE).getString("PN", getString(R.string.particle_num)));
            numOfFlakes = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", getString(R.string.low)));
            bgNum = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("BG", "1"));
            speed = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", getString(R.string.slow)));
            size = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", getString(R.string.small)));
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);


            // In predefined mode the "pw" preset number replaces direction, so the preset also
            // fixes the movement direction.
            if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1")) {
                direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("pw", "1"));

                // Each preset fixes size, density, speed, particle count and background, e.g.
                // preset 3 uses big size, low density, medium speed, particles 1 to 5 and bg3.
                switch (direction) {
                    case 1:
                        size = Integer.parseInt(getString(R.string.small));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed =Integer.parseInt(getString(R.string.medium));
                        num = 2;
                        bgNum = 1;

                        break;
                    case 2:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        num = 3;
                        bgNum = 2;
                        break;
                    case 3:
                        size = Integer.parseInt(getString(R.string.big));
                        numOfFlakes = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.medium));
                        num = 5;
                        bgNum = 3;
                        break;
                    case 4:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.slow));
                        num = 2;
                        bgNum = 4;
                        break;
                    case 5:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        num = 4;
                        bgNum = 5;
                        break;
                    case 6:
                        size = Integer.parseInt(getString(R.string.small));
                        numOfFlakes = Integer.parseInt(getString(R.string.high));
                        speed = Integer.parseInt(getString(R.string.slow));
                        num = 6;
                        bgNum = 6;
                        break;
                    case 7:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        num = 5;
                        bgNum = 1;
                        break;
                    case 8:
                        size = Integer.parseInt(getString(R.string.small));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        num = 6;
                        bgNum = 2;
                        break;
                }
                // Loads particle_1 up to particle_num, resolved by name at run time.
                particles = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    Resources resources = getResources();
                    particle = BitmapFactory.decodeResource(resources, resources.getIdentifier("particle_" + (i + 1), "drawable", getPackageName()));
                    particles.add(particle);

                }

            }
            array = new boolean[num];
            // In custom mode each particle i is used only if its "PNN_" + i flag is "1", the
            // default, e.g. num 4 with PNN_1 set to "0" loads particle_1, particle_3 and
            // particle_4.
            if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("0")) {

                particles = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    if(Integer.parseInt(getSharedPreferences("particleNum", MODE_PRIVATE).getString("PNN_" + i, "1"))==1)
                    {
                        particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + (i + 1), "drawable", getPackageName()));
                        particles.add(particle);
                    }
                }

            }
            // Clearing first drops flakes added by earlier Init calls or taps, so the list
            // restarts at numOfFlakes.
            flakes.clear();
            // With no particles chosen, no flakes are created and only the background is drawn.
            if(particles.size()>0)
            {
                addFlakes(numOfFlakes);
            }

            // Resetting prevTime keeps the first frame's dt small instead of covering the time
            // since engine creation.
            startTime = System.currentTimeMillis();
            prevTime = startTime;
            bg = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bgNum, "drawable", getPackageName()));
            // Scale needed for the background to fill the surface.
            float scale = CheckDimensions(bg.getWidth(), bg.getHeight(), width, height);
            // If scaling fails, even from lack of memory, the unscaled bitmap is kept and simply
            // centred.
            try {
                bg = Bitmap.createScaledBitmap(bg, (int) (bg.getWidth() * scale), (int) (bg.getHeight() * scale), true);
            }
            catch (OutOfMemoryError | Exception ignored){

            }


            // Draws one frame at once, so the new settings show even before the frame loop runs.
            Draw();


        }

        /**
         * Returns the factor that makes the image cover the screen. When both sides are larger or
         * both smaller, it takes the larger ratio, e.g. 2000x3000 on 1080x1920 gives max(0.54,
         * 0.64) = 0.64, giving 1280x1920. When only one side is too long, it scales to fit the
         * other, e.g. 1500x1500 on 1080x1920 gives 1920/1500 = 1.28.
         */
        private float CheckDimensions(int imageWidth, int imageHeight, int screenWidth, int screenHeight) {
            float scale = 1;
            if (imageWidth >= screenWidth && imageHeight >= screenHeight) {
                scale = Math.max((float) screenWidth / imageWidth, (float) screenHeight / imageHeight);
            } else if (imageWidth <= screenWidth && imageHeight <= screenHeight) {


                scale = Math.max((float) screenWidth / imageWidth, (float) screenHeight / imageHeight);
            } else if (imageWidth > screenWidth && imageHeight <= screenHeight) {
                scale = (float) screenHeight / imageHeight;
            } else
            if (imageHeight > screenHeight && imageWidth <= screenWidth) {
                scale = (float) screenWidth / imageWidth;
            }
            return scale;
        }

        /**
         * Moves a flake down at speed pixels per second, with a horizontal drift of angle pixels
         * per frame; unlike the other directions it does nothing while the wallpaper is hidden.
         */
        private void TopToBottom(Flake flake, float dt, int i) {
            if(isVisible()) {
                int randomParticle = (int) (Math.random() * particles.size());
                flake.y += flake.speed * dt;
                flake.x += flake.angle;
                // Wraps sideways drift, e.g. width 1080 and flake width 40 move a flake past x =
                // -40 to x = 1120.
                if (flake.x < -flake.width) flake.x = width + flake.width;
                else if (flake.x > width + flake.width) flake.x = -flake.width;
                // A flake more than two of its heights below the bottom edge is reused by Restart
                // with a new random particle.
                if (flake.y > height + flake.height * 2) {
                    // Flakes beyond numOfFlakes + 10, from taps, are dropped from the list when
                    // they leave the screen.
                    if (flakes.size() > numOfFlakes + 10) {
                        flakes.remove(i);

                    }

                    flake.Restart(width, height, direction, speed, size, particles.get(randomParticle),screenDensity);
                }
                // rotationSpeed is degrees per second, since postRotate in Draw takes degrees.
                flake.rotation += flake.rotationSpeed * dt;
            }
        }

        /**
         * Upward version of TopToBottom: same drift and wrapping, reused once the flake is two
         * heights above the top.
         */
        private void BottomToTop(Flake flake, float dt, int i) {
            int randomParticle = (int) (Math.random() * particles.size());
            flake.y -= flake.speed * dt;
            flake.x += flake.angle;

            if (flake.x < -flake.width) flake.x = width + flake.width;
            else if (flake.x > width + flake.width) flake.x = -flake.width;
            if (flake.y < (-flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }
                flake.Restart(width, height, direction, speed, size, particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }

        /**
         * Moves right with a vertical drift of half angle per frame and no wrapping; the flake is
         * reused once it is two heights past the right edge.
         */
        private void LeftToRight(Flake flake, float dt, int i) {
            int randomParticle = (int) (Math.random() * particles.size());
            flake.x += flake.speed * dt;
            flake.y += flake.angle / 2;
            if (flake.x > width + (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }

                flake.Restart(width, height, direction, speed, size, particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }

        /**
         * Mirror of LeftToRight; the exit margin also adds the flake's width, since x is its left
         * edge.
         */
        private void RightToLeft(Flake flake, float dt, int i) {
            int randomParticle = (int) (Math.random() * particles.size());
            flake.x -= flake.speed * dt;
            flake.y += flake.angle / 2;
            if (flake.x < -flake.width - (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }
                flake.Restart(width, height, direction, speed, size,particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }

        /**
         * Equal x and y steps give a 45 degree path; leaving past either the right or the bottom
         * margin reuses the flake.
         */
        private void TopLeftToBottomRight(Flake flake, float dt, int i) {
            int randomParticle = (int) (Math.random() * particles.size());
            flake.x += flake.speed * dt;
            flake.y += flake.speed * dt;
            if (flake.x > (flake.height * 2) + width || flake.y > (flake.height * 2) + height) {

                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }
                flake.Restart(width, height, direction, speed, size,particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }

        /**
         * Reverse diagonal; crossing either the left or the top margin, measured past width plus
         * two heights, triggers Restart.
         */
        private void BottomRightToTopLeft(Flake flake, float dt, int i) {
            int randomParticle = (int) (Math.random() * particles.size());
            flake.x -= flake.speed * dt;
            flake.y -= flake.speed * dt;
            if (flake.y < -flake.width - (flake.height * 2) || flake.x < -flake.width - (flake.height * 2)) {

                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }

                flake.Restart(width, height, direction, speed, size,particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }

        /**
         * Moves left and down at equal rates; leaving below the bottom or past the left margin
         * triggers Restart.
         */
        private void TopRightToBottomLeft(Flake flake, float dt, int i) {
            int randomParticle = (int) (Math.random() * particles.size());
            flake.x -= flake.speed * dt;
            flake.y += flake.speed * dt;
            if (flake.y > height + (flake.height * 2) || flake.x < -flake.width - (flake.height * 2)) {


                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }
                flake.Restart(width, height, direction, speed, size,particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }

        /**
         * Moves right and up at equal rates; leaving above the top or past the right margin
         * triggers Restart.
         */
        private void BottomLeftToTopRight(Flake flake, float dt, int i) {

            int randomParticle = (int) (Math.random() * particles.size());
            flake.x += flake.speed * dt;
            flake.y -= flake.speed * dt;
            if (flake.y < -flake.width - (flake.height * 2) || flake.x > width + (flake.height * 2)) {

                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);


                }
                flake.Restart(width, height, direction, speed, size,particles.get(randomParticle),screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
        }
    }

}
