package com.vallarex.gui.fx.utils.simpleGeometry;

public class SimpleGeometry {

    /**
     * Either argument order is accepted. Null or any other type gives false, because instanceof
     * fails.
     */
    public static boolean intersects (Object obj1, Object obj2) {
        if (obj1 instanceof SimpleRect && obj2 instanceof SimpleRect) {
            SimpleRect rect1 = (SimpleRect) obj1;
            SimpleRect rect2 = (SimpleRect) obj2;
            return intersects(rect1, rect2);
        } else if (obj1 instanceof SimpleRect && obj2 instanceof SimpleLine) {
            SimpleRect rect = (SimpleRect) obj1;
            SimpleLine line = (SimpleLine) obj2;
            return intersects(rect, line);
        } else if (obj1 instanceof SimpleLine && obj2 instanceof SimpleRect) {
            SimpleLine line = (SimpleLine) obj1;
            SimpleRect rect = (SimpleRect) obj2;
            return intersects(rect, line);
        } else if (obj1 instanceof SimpleLine && obj2 instanceof SimpleLine) {
            SimpleLine line1 = (SimpleLine) obj1;
            SimpleLine line2 = (SimpleLine) obj2;
            return intersects(line1.x1, line1.y1, line1.x2, line1.y2, line2.x1, line2.y1, line2.x2, line2.y2);
        } else {
            return false;
        }
    }

    public static boolean intersects (SimpleRect rect, SimpleLine line) {
        return lineRectIntersects(line.x1, line.y1, line.x2, line.y2, rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Only crossings with the four edges count. Each edge is tested as its own segment, endpoints
     * included.
     */
    public static boolean lineRectIntersects(double x1, double y1, double x2, double y2, double rx, double ry, double rw, double rh) {
        // Check the line against each side of the rectangle
        boolean left = intersects(x1, y1, x2, y2, rx, ry, rx, ry + rh);
        boolean right = intersects(x1, y1, x2, y2, rx + rw, ry, rx + rw, ry + rh);
        boolean top = intersects(x1, y1, x2, y2, rx, ry, rx + rw, ry);
        boolean bottom = intersects(x1, y1, x2, y2, rx, ry + rh, rx + rw, ry + rh);
        if (left || right || top || bottom) return true;
        return false;
    }


    public static boolean intersects (SimpleLine line1, SimpleLine line2) {
        return intersects(line1.x1, line1.y1, line1.x2, line1.y2, line2.x1, line2.y1, line2.x2, line2.y2);
    }

    /**
     * uA and uB are the positions along the first and second segment where the infinite lines
     * meet. If the segments are parallel or collinear, the shared denominator is zero, uA and uB
     * become NaN or infinite, and the result is false.
     */
    public static boolean intersects (double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double uA = ((x4-x3)*(y1-y3) - (y4-y3)*(x1-x3)) / ((y4-y3)*(x2-x1) - (x4-x3)*(y2-y1));
        double uB = ((x2-x1)*(y1-y3) - (y2-y1)*(x1-x3)) / ((y4-y3)*(x2-x1) - (x4-x3)*(y2-y1));

        // Both bounds are inclusive, so segments that only touch at an endpoint count as
        // intersecting.
        if (uA >= 0 && uA <= 1 && uB >= 0 && uB <= 1) {
            return true;
        }

        return false;
    }

    /**
     * The rectangles overlap only if both axis intervals overlap with positive length. Rectangles
     * sharing just an edge give false: for x=0,w=10 and x=10,w=5, xmin=10 and xmax=10.
     */
    public static boolean intersects (SimpleRect r1, SimpleRect r2) {
        // horizontal intersection
        double xmin = Math.max(r1.x, r2.x);
        double xmax1 = r1.x + r1.width;
        double xmax2 = r2.x + r2.width;
        double xmax = Math.min(xmax1, xmax2);

        // no horizontal intersection
        if (xmax <= xmin) return false;

        // vertical intersection
        double ymin = Math.max(r1.y, r2.y);
        double ymax1 = r1.y + r1.height;
        double ymax2 = r2.y + r2.height;
        double ymax = Math.min(ymax1, ymax2);

        // no vertical intersection
        if (ymax <= ymin) return false;

        // the two rectangles overlap
        return true;
    }

    /**
     * Same test as above. On true, out receives the overlap: (0,0,10,10) and (5,5,10,10) give
     * (5,5,5,5). On false, out is left untouched.
     */
    public static boolean intersects (SimpleRect r1, SimpleRect r2, SimpleRect out) {
        // horizontal intersection
        double xmin = Math.max(r1.x, r2.x);
        double xmax1 = r1.x + r1.width;
        double xmax2 = r2.x + r2.width;
        double xmax = Math.min(xmax1, xmax2);

        // no horizontal intersection
        if (xmax <= xmin) return false;

        // vertical intersection
        double ymin = Math.max(r1.y, r2.y);
        double ymax1 = r1.y + r1.height;
        double ymax2 = r2.y + r2.height;
        double ymax = Math.min(ymax1, ymax2);

        // no vertical intersection
        if (ymax <= ymin) return false;

        // the two rectangles overlap

        // fill the output rectangle
        out.x = xmin;
        out.y = ymin;
        out.width = xmax - xmin;
        out.height = ymax - ymin;

        return true;
    }

    // get the closest point on line
    public static SimplePoint closestPointToLine (SimplePoint point, SimpleLine line) {
        // Vector math to compute the point on the line closest to the given point

        // Calculate the vector from the start of the line to the given point
        double px = point.x - line.x1;
        double py = point.y - line.y1;

        // Calculate the vector for the line itself
        double lx = line.x2 - line.x1;
        double ly = line.y2 - line.y1;

        // Project the point onto the line
        double t = (px * lx + py * ly) / (lx * lx + ly * ly);

        // Calculate the closest point
        double closestX = line.x1 + t * lx;
        double closestY = line.y1 + t * ly;

        // t is not clamped to 0..1, so the result may lie on the line's extension beyond the
        // segment. A zero-length line gives 0/0, and both coordinates become NaN.
        return new SimplePoint(closestX, closestY);
    }

    /**
     * A point inside the rectangle is returned unchanged. Otherwise each axis is clamped to the
     * nearest edge.
     */
    public static SimplePoint closestPointToRectangle (SimplePoint point, SimpleRect rectangle) {
        double closestX, closestY;

        // Clamp the point to the rectangle bounds
        closestX = Math.max(Math.min(point.x, rectangle.x + rectangle.width), rectangle.x);
        closestY = Math.max(Math.min(point.y, rectangle.y + rectangle.height), rectangle.y);

        return new SimplePoint(closestX, closestY);
    }

    public static SimplePoint closestPointToRectangle (double x, double y, SimpleRect rectangle) {
        double closestX, closestY;

        // Clamp the point to the rectangle bounds
        closestX = Math.max(Math.min(x, rectangle.x + rectangle.width), rectangle.x);
        closestY = Math.max(Math.min(y, rectangle.y + rectangle.height), rectangle.y);

        return new SimplePoint(closestX, closestY);
    }

    // return true if all point of @smallRect are contains in @bigRect
    public static boolean inside (SimpleRect smallRect, SimpleRect bigRect) {
        // Bounds are non-strict, so shared edges still count as inside.
        if (smallRect.x < bigRect.x || smallRect.y < bigRect.y ||
                smallRect.x + smallRect.width > bigRect.x + bigRect.width ||
                smallRect.y + smallRect.height > bigRect.y + bigRect.height) {
            return false;
        } else {
            return true;
        }
    }

}
