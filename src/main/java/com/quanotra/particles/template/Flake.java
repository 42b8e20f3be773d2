/*
 * Holds one particle: its position, size, drift angle, fall speed, rotation values and a bitmap
 * scaled to its size. One factory places a new flake randomly according to a movement-placement
 * code from 0 to 8, and another places it at a given point. Restart re-rolls an existing flake's
 * size, offset, rotation and speed, then respawns it at a start position chosen by the same
 * placement codes. Scaled bitmaps are stored in the static bitmapMap under their pixel width.
 */
package com.quanotra.particles.template;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Flake {

    public float x, y;
    float rotation;
    float speed;
    int width, height;
    /**
     * Random sideways offset, set in the range -30 to 30 by every creation path.
     */
    float offset = 0.0f;
    public Bitmap bitmap;
    float rotationSpeed;
    /**
     * Drift value, chosen in whole or half steps depending on the flake count.
     */
    float angle;
    /**
     * Static, so it is shared by every flake; the key is the scaled width in pixels.
     */
    public static HashMap<Integer, Bitmap> bitmapMap;

    /**
     * movementPlacement 0 and any value outside 1..8 keep the default random spot inside the area.
     */
    static Flake createFlake(float areaWidth, float areaHeight, Bitmap bitmap, int movementPlacement, int speed, int size, int numOfFlakes, float screenDensity) {
        Flake flake = new Flake();
        float heightRatio;
        bitmapMap = new HashMap<>();
        // Width is the base size times the screen density plus up to 20 random pixels, e.g. 40 *
        // 1.5 + 0..20 gives 60..79.
        flake.width = (int) ((size * screenDensity) + (Math.random() * 20));
        // Height keeps the bitmap's aspect ratio: a 100x50 bitmap gives 0.5, a 50x100 bitmap 2.
        heightRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        flake.height = (int) (flake.width * heightRatio);
        // A flake count of 20 gives drift -1, -0.5, 0 or 0.5. A count of 60 gives -2..1. Any other
        // count gives -3..1.
        if(numOfFlakes == 20) {
            // The cast truncates toward zero, so the whole interval (-1, 1) becomes 0: with a
            // count of 20, any random value from 0.25 to 0.75 gives drift 0, twice as likely as
            // either neighbour.
            flake.angle = (int) ((Math.random() * 4) - 2);
            flake.angle = flake.angle / 2;
        } else if(numOfFlakes == 60) {
            flake.angle = (int) ((Math.random() * 4) - 2);
        } else {
            flake.angle = (int) ((Math.random() * 5) - 3);
        }
        // By default the flake is placed inside the area less the flake width on both axes; for
        // 1080x1920 and width 60 this gives x in 0..1020 and y in 0..1860.
        flake.y = (float) (Math.random() * (areaHeight - flake.width));
        flake.x = (float) (Math.random() * (areaWidth - flake.width));
        // Initial position depends on the movement direction
        switch (movementPlacement) {
            case 0:
                break;
            case 1:
                // This spot is shifted up by half the area height, so for height 1920 and width
                // 60, y falls in -960..900 and some flakes start above the top.
                flake.y = (float) (Math.random() * (areaHeight - flake.width)) - (areaHeight / 2);
                flake.x = (float) (Math.random() * (areaWidth - flake.width));
                break;
            case 2:
                // This spot is shifted down by half the height instead, giving y in 960..2820 for
                // the same numbers.
                flake.y = (float) (Math.random() * (areaHeight - flake.width)) + (areaHeight / 2);
                flake.x = (float) (Math.random() * (areaWidth - flake.width));
                break;
            case 3:
                flake.y = (float) (Math.random() * (areaHeight - flake.width));
                // Here x spans the width plus the flake width, shifted left by half, so for 1080
                // and 60 it falls in -540..600.
                flake.x = (float) (Math.random() * (flake.width + areaWidth)) - (areaWidth / 2);
                break;
            case 4:
                flake.y = (float) (Math.random() * (areaHeight - flake.width));
                flake.x = (float) (Math.random() * (flake.width + areaWidth)) + (areaWidth / 2);
                break;
            case 5:
                // These spots use a band of 4/3 of the area width centred on zero for y, and the
                // area height centred on zero for x; for 1080x1920 that is y in -720..720 and x in
                // -960..960.
                flake.y = (float) (Math.random() * (areaWidth + (areaWidth / 3))) - ((areaWidth + (areaWidth / 3)) / 2);
                flake.x = (float) (Math.random() * (areaHeight)) - (areaHeight / 2);
                break;
            case 6:
                // The same band is moved down by the area height and right by the area width;
                // flakes still above the bottom edge are pushed further right by half the height
                // plus the base size.
                flake.y = (float) (Math.random() * ((areaWidth / 3) + areaWidth)) - (((areaWidth / 3) + areaWidth) / 2) + areaHeight;
                flake.x = (float) (Math.random() * (areaHeight)) - (areaHeight / 2) + (areaWidth);
                if(flake.y < areaHeight)
                    flake.x = flake.x + (areaHeight / 2) + size;
                break;
            case 7:
                // The y band is centred on the top edge and the x band on the right edge.
                flake.y = (float) (Math.random() * ((areaWidth / 3) + areaWidth)) - (((areaWidth / 3) + areaWidth) / 2);
                flake.x = (float) (Math.random() * (areaHeight)) - (areaHeight / 2) + (areaWidth);
                break;
            case 8:
                flake.y = (float) (Math.random() * (areaWidth + (areaWidth / 3))) - ((areaWidth + (areaWidth / 3)) / 2) + (areaHeight);
                // Flakes higher than two base sizes above the bottom edge are moved left of zero
                // by at least two widths; for example x 300 with width 60 becomes -420.
                flake.x = (float) (Math.random() * (areaHeight)) - (areaHeight / 4);
                if(flake.y < (areaHeight - size * 2))
                    flake.x = -Math.abs(((Math.abs(flake.x) + (flake.width * 2))));
                break;
        }
        flake.offset = (float) (Math.random() * 60) - 30;
        // Rotation starts between 45 and 135 and turns at 90 to 270 per unit.
        flake.rotation = (float) (Math.random() * 90) + 45;
        flake.rotationSpeed = (float) (Math.random() * 180) + 90;
        // Speed is the base speed scaled by the screen density plus up to 150 random.
        flake.speed = speed * screenDensity + (float) (Math.random() * 150);
        // A bitmap already stored for this width is reused; otherwise the source is scaled to
        // width x height and stored. Height follows width for a given source aspect ratio.
        flake.bitmap = bitmapMap.get(flake.width);
        if(flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
            bitmapMap.put(flake.width, flake.bitmap);
        }
        return flake;
    }

    /**
     * Places the new flake exactly at x, y and skips the placement codes; size, drift, speed and
     * rotation follow the same rules as the other factory.
     */
    static Flake createFlake(Bitmap bitmap, float x, float y, int speed, int size, int numOfFlakes, float screenDensity) {
        float heightRatio;
        Flake flake = new Flake();
        bitmapMap = new HashMap<>();
        flake.offset = (float) (Math.random() * 60) - 30;
        flake.width = (int) ((size * screenDensity) + (Math.random() * 20));
        heightRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        flake.height = (int) (flake.width * heightRatio);
        if(numOfFlakes == 20) {
            flake.angle = (int) ((Math.random() * 4) - 2);
            flake.angle = flake.angle / 2;
        } else if(numOfFlakes == 60) {
            flake.angle = (int) ((Math.random() * 4) - 2);
        } else {
            flake.angle = (int) ((Math.random() * 5) - 3);
        }
        flake.x = x;
        flake.y = y;
        flake.speed = speed * screenDensity + (float) (Math.random() * 150);
        flake.rotation = (float) (Math.random() * 90) + 45;
        flake.rotationSpeed = (float) (Math.random() * 180) + 90;
        flake.bitmap = bitmapMap.get(flake.width);
        if(flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
            bitmapMap.put(flake.width, flake.bitmap);
        }
        return flake;
    }

    void Restart(int areaWidth, int areaHeight, int movementPlacement, int particleSpeed, int baseSize, Bitmap particle, float screenDensity) {
        float heightRatio;
        // Width jitter here goes up to 40 pixels, against 20 in the factories, and the aspect
        // ratio comes from the flake's current bitmap.
        width = (int) ((baseSize * screenDensity) + (Math.random() * 40));
        heightRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        height = (int) (width * heightRatio);
        offset = (float) (Math.random() * 60) - 30;
        // Respawn position depends on the movement direction
        switch (movementPlacement) {
            case 0:
                break;
            case 1:
                // Respawns just above the top edge: for height 60, y falls in -120..-60.
                y = (float) (Math.random() * height) - (height * 2);
                x = (float) (Math.random() * (areaWidth - width));
                break;
            case 2:
                // Respawns just below the bottom edge, between one and two heights past it.
                y = (height) + (float) (Math.random() * (height)) + areaHeight;
                x = (float) (Math.random() * (areaWidth - width));
                break;
            case 3:
                y = (float) (Math.random() * (areaHeight));
                // The quarter width uses integer division because the area sizes are ints here; y
                // is nudged half a height off either edge, so for area height 1920 and height 60,
                // y 10 becomes 40 and y 1890 becomes 1860.
                x = (float) (Math.random() * (width)) - (areaWidth / 4);
                if(y < height / 2)
                    y = y + (height / 2);
                if(y > areaHeight - height)
                    y = y - (height / 2);
                break;
            case 4:
                y = (float) (Math.random() * (areaHeight));
                // Respawns just past the right edge, within one flake width of it.
                x = (float) (Math.random() * width) + (areaWidth);
                if(y < height / 2)
                    y = y + (height / 2);
                if(y > areaHeight - height)
                    y = y - (height / 2);
                break;
            case 5:
                // Flakes with y at or above zero are moved left of zero by at least two widths;
                // for example x -100 with width 60 becomes -220.
                y = (float) (Math.random() * (areaWidth + (areaWidth / 3))) - ((areaWidth + (areaWidth / 3)) / 2);
                Log.e("Y", String.valueOf(y));
                x = (float) (Math.random() * (areaHeight)) - (areaHeight / 2);
                if(y >= 0) {
                    x = -Math.abs(((Math.abs(x) + (width * 2))));
                    Log.e("X", String.valueOf(x));
                }
                break;
            case 6:
                y = (float) (Math.random() * ((areaWidth / 3) + areaWidth)) - (((areaWidth / 3) + areaWidth) / 2) + areaHeight;
                x = (float) (Math.random() * (areaHeight)) - (areaHeight / 2) + (areaWidth);
                if(y < areaHeight)
                    x += (areaHeight / 2) + baseSize;
                break;
            case 7:
                y = (float) (Math.random() * ((areaWidth / 3) + areaWidth)) - (((areaWidth / 3) + areaWidth) / 2);
                x = (float) (Math.random() * (areaHeight)) - (areaHeight / 2) + (areaWidth);
                // Flakes below the top edge get another area width added, placing them further to
                // the right.
                if(y > 0)
                    x += areaWidth;
                break;
            case 8:
                y = (float) (Math.random() * (areaWidth + (areaWidth / 3))) - ((areaWidth + (areaWidth / 3)) / 2) + (areaHeight);
                x = (float) (Math.random() * (areaHeight)) - (areaHeight / 4);
                // Flakes above the bottom edge get x set to -|x + baseSize|, which is never
                // positive.
                if(y < areaHeight)
                    x = -Math.abs(x + baseSize);
                break;
        }
        // Rotation, spin and speed are re-rolled with the same ranges the factories use.
        rotation = (float) (Math.random() * 90) + 45;
        rotationSpeed = (float) (Math.random() * 180) + 90;
        speed = particleSpeed * screenDensity + (float) (Math.random() * 150);
    }
}
