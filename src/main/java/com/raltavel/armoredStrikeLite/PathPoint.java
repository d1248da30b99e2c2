/*
 * A pixel on a traced terrain outline, with three neighbours on each side, used to estimate the
 * surface heading at that pixel. findEdgeAhead and findEdgeBehind find the next outline pixel by
 * scanning a point's eight neighbours in a fixed order against GameManager.level.isSolid.
 * computeHeading turns the six one-pixel segments through before[2..0], this point and after[0..2]
 * into direction codes, averages the run that contains no sharp turn, and returns the mean.
 * directionBetween adds the static angleOffset set by setAngleOffset to every code, which turns
 * the directions so the average does not cross the 0/360 seam; computeHeading resets it on every
 * call.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Color;

class PathPoint {
    int posX, posY;
    int angleSum;
    /**
     * Filled by the caller. computeHeading reads indexes 0 to 2 of both arrays, index 0 being the
     * nearest, so all six must be set first.
     */
    PathPoint [] before;
    PathPoint [] after;
    /**
     * Shared by every instance; setAngleOffset sets it and directionBetween adds it to each code
     * it returns.
     */
    static int angleOffset = 0;

    public static final int GREEN = 0xff00ff00;
    public static final int BLUE = 0xff0000ff;
    public static final int YELLOW = 0xffffff00;
    /**
     * Color.rgb already gives full alpha, so the OR only matches the form of the other constants.
     */
    public static final int ORANGE = 0xff000000 | Color.rgb(255, 165, 0);
    public static final int RED = 0xffff0000;
    public static final int BLACK = 0xff000000;
    public static final int WHITE = 0xffffffff;

    public PathPoint(int x, int y) {
        posX = x;
        posY = y;
        before = new PathPoint[3];
        after = new PathPoint[3];
    }

    public PathPoint findEdgeAhead(int currentX, int currentY) {
        int x, y;

        // When the pixel below is open, returns the first open neighbour, scanning from directly
        // below round through the +x side; if all eight are solid, the loop ends on the last
        // offset (-1,+1).
        if(!GameManager.level.isSolid(currentX, currentY+1)) {//if not on solid
            int[] xOffset = {0, 1, 1, 1, 0, -1, -1, -1}; //search order +x +y
            int[] yOffset = {1, 1, 0, -1, -1, -1, 0, 1};
            x = currentX;
            y = currentY;
            for (int i = 0; i < xOffset.length; i++)//search
            {
                x = xOffset[i] + currentX;
                y = yOffset[i] + currentY;
                if (!GameManager.level.isSolid(x, y)) //stop at the first open neighbour
                    break;
            }
            return new PathPoint(x, y);
        }
        else
        {            //if on solid
            // On solid ground the first neighbour, directly below, is solid, so the result moves
            // at least there; the scan runs through the -x side and keeps the last solid neighbour
            // before the first open one. Example: below and below-left solid and left open gives
            // the below-left pixel.
            int[] xOffset = {0, -1, -1, -1, 0, 1, 1, 1}; //search order -x +y
            int[] yOffset = {1, 1, 0, -1, -1, -1, 0, 1};
            x = currentX;
            y = currentY;
            for (int i = 0; i < xOffset.length; i++)//search
            {
                int nextX = xOffset[i] + currentX;
                int nextY = yOffset[i] + currentY;
                if (!GameManager.level.isSolid(nextX, nextY)) //keep the last solid neighbour before an open one
                    break;
                x = nextX;
                y = nextY;
            }
            return new PathPoint(x, y);
        }
    }

    public PathPoint findEdgeBehind(int currentX, int currentY) {
        int x, y;

        // Mirror of findEdgeAhead: in open space it returns the first solid neighbour, scanning
        // through the -x side, and falls back to the last offset (+1,+1) when none is solid.
        if(!GameManager.level.isSolid(currentX, currentY+1)) {//if not on solid
            int[] xOffset = {0, -1, -1, -1, 0, 1, 1, 1}; //search order -x +y
            int[] yOffset = {1, 1, 0, -1, -1, -1, 0, 1};
            x = currentX;
            y = currentY;
            for (int i = 0; i < xOffset.length; i++)//search
            {
                x = xOffset[i] + currentX;
                y = yOffset[i] + currentY;
                if (GameManager.level.isSolid(x, y)) //if Solid, we have found a marker point
                    return new PathPoint(x, y);
            }
            return new PathPoint(x, y);
        }
        else
        {            //if on solid
            // On solid ground the scan runs through the +x side and, as in findEdgeAhead, keeps
            // the last solid neighbour before the first open one.
            int[] xOffset = {0, 1, 1, 1, 0, -1, -1, -1}; //search order +x +y
            int[] yOffset = {1, 1, 0, -1, -1, -1, 0, 1};
            x = currentX;
            y = currentY;
            for (int i = 0; i < xOffset.length; i++)//search
            {
                int nextX = xOffset[i] + currentX;
                int nextY = yOffset[i] + currentY;
                if (!GameManager.level.isSolid(nextX, nextY)) //keep the last solid neighbour before an open one
                    break;
                x = nextX;
                y = nextY;
            }
            return new PathPoint(x, y);
        }
    }

    /**
     * The first code is taken with offset 0 and then rotated to 180. Neighbouring segments that
     * turn by 90 degrees or more count as a collision. A collision behind the point restarts the
     * sum from the newer segment, and a collision ahead drops the remaining ahead segments.
     * counter is lowered to match, so it always equals the number of codes summed: 5 or 4 for a
     * collision behind, 4 or 5 for one ahead.
     */
    public int computeHeading() {
        angleSum = 0;
        angleOffset = 0;

        //old vector
        int angle1 = directionBetween(before[2].posX, before[2].posY, before[1].posX, before[1].posY); //old old vector;
        setAngleOffset(angle1);

        //behind vectors
        angle1 = normalizeAngle(angle1 + angleOffset); //new old vector
        int angle2 = directionBetween(before[1].posX, before[1].posY, before[0].posX, before[0].posY);
        int angle3 = directionBetween(before[0].posX, before[0].posY, posX, posY);

        //ahead vectors
        int angle4 = directionBetween(posX, posY, after[0].posX, after[0].posY);
        int angle5 = directionBetween(after[0].posX, after[0].posY, after[1].posX, after[1].posY);
        int angle6 = directionBetween(after[1].posX, after[1].posY, after[2].posX, after[2].posY);



        boolean collided = false;
        boolean aheadCollided = false;
        int counter = 6;

        angleSum += angle1;

        // Codes are multiples of 45, so a difference of more than 89 either way means a turn of 90
        // degrees or more.
        if(angle2 - angle1 > 89 || angle2 - angle1 < -89) { // check if this vector collided with the previous
            collided = true;
            angleSum = angle2;
            counter--; //its not filled;
        } else {
            angleSum += angle2;
        }

        if(!collided) {
            if(angle3 - angle2 > 89 || angle3 - angle2 < -89) { // check if this vector collided with the previous
                collided = true;
                angleSum = angle3;
                counter -= 2; // its not filled
            } else {
                angleSum += angle3;
            }
        } else {
            angleSum += angle3;
        }

        //next one will definitly fill
        angleSum += angle4;

        if(!collided) {
            if(angle5 - angle4 > 89 || angle5 - angle4 < -89) { // check if this vector collided with the previous
                aheadCollided = true;
                counter -= 2; // its not filled.
            } else {
                angleSum += angle5;
            }
        } else {
            angleSum += angle5;
        }
        if(!collided) {
            if(!aheadCollided) {
                if(angle6 - angle5 > 89 || angle6 - angle5 < -89) { // check if this vector collided with the previous
                    counter--; // its not filled, No other checks needed.
                } else {
                    angleSum += angle6;
                }
            }
        } else {
            angleSum += angle6;
        }

        // Mean of the summed codes, with the rotation undone. Example: a straight run toward +x
        // gives 90 for the first code; the offset 90 makes all six 180, and 1080/6 = 180 minus 90
        // returns 90.
        angleSum /= counter;
        angleSum -= (angleOffset);
        angleSum = normalizeAngle(angleSum);

        return angleSum;
    }

    /**
     * Wraps by a single 360 only, so inputs from -360 to 720 come back in 0..360, and 360 itself
     * is returned unchanged.
     */
    public int normalizeAngle(int angle){
        if(angle > 360)
            angle -= 360;
        else if(angle < 0)
            angle += 360;
        return angle;
    }

    /**
     * Picks the offset that turns the first segment's code to 180, e.g. 45 gets 135 and 315 gets
     * -135. For 180 no branch matches, and the offset stays at the 0 that computeHeading set.
     */
    public void setAngleOffset(int a1) {
        if(a1 == 0) {
            angleOffset = 180;
        }
        else if(a1 == 45) {
            angleOffset = 135;
        }
        else if(a1 == 90) {
            angleOffset = 90;
        }
        else if(a1 == 135) {
            angleOffset = 45;
        }
        else if(a1 == 225) {
            angleOffset = -45;
        }
        else if(a1 == 270) {
            angleOffset = -90;
        }
        else if(a1 == 315) {
            angleOffset = -135;
        }
    }

    /**
     * Codes a one-pixel step before the offset: y2 one less than y1 is 0, +x is 90, y2 one more is
     * 180, -x is 270, and diagonals fall in between. A zero step, or a longer one, gives 0, except
     * a -x step with a larger y change, which gives 270.
     */
    public int directionBetween(int x1, int y1, int x2, int y2) {
        int quadrent = 0;

        if(x1 - x2 == -1) {
            if(y1 - y2 == -1) {
                quadrent = 135;
            } else if(y1 - y2 == 0) {
                quadrent = 90;
            } else if(y1 - y2 == 1) {
                quadrent = 45;
            }
        } else if(x1 - x2 == 0) {
            if(y1 - y2 == 1) {
                quadrent = 0;
            } else if(y1 - y2 == -1) {
                quadrent = 180;
            }
        } else if(x1 - x2 == 1) {
            if(y1 - y2 == -1) {
                quadrent = 225;
            } else if(y1 - y2 == 0) {
                quadrent = 270;
            } else if(y1 - y2 == 1) {
                quadrent = 315;
            } else {
                quadrent = 270;
            }
        }

        if(posX == 62 && posY == 81) {
        }
        return normalizeAngle(quadrent + angleOffset);
    }

    /**
     * Exact ARGB match against BLACK, RED, YELLOW and BLUE only, so the same colour with any other
     * alpha does not count.
     */
    public static boolean isMarkerColor(int color){
        return color == BLACK || color == RED || color == YELLOW || color == BLUE;
    }
}
