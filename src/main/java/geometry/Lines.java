package geometry;

import java.util.ArrayList;
import java.util.List;

import shapes.Point;

/**
 * The lines drawn on a capture, as the capture keeps them: the points "x,y" separated by ';',
 * two consecutive points making one segment.
 */
public final class Lines {
    private Lines() {
    }

    public static List<Point> toPoints(String lines) {
        List<Point> points = new ArrayList<>();
        for (String pair : lines.split(";")) {
            String trimmed = pair.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            String[] xy = trimmed.split(",");
            points.add(new Point(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())));
        }
        return points;
    }
}
