/*
 * Orders 2D points by angle around a centre point; isLeftTurn(a, b, c) is true when a sorts after
 * b around c, and PolarComparator wraps it as a Comparator.
 */
package geometry;

import app.geometry2.Vector32;

import java.util.Comparator;

public class PolarOrder {

	public static boolean isLeftTurn(Vector32 a, Vector32 b, Vector32 c) {
		boolean test;

		// A point with x >= c.x sorts after one with x < c.x, whatever their angles.
		if (a.x - c.x >= 0f && b.x - c.x < 0f) {
			test = true;
		} else if (a.x - c.x < 0f && b.x - c.x >= 0f) {
			test = false;
		} else if (a.x - c.x == 0f && b.x - c.x == 0) {
			if (a.y - c.y >= 0 || b.y - c.y >= 0) {
				test = a.y > b.y;
			} else {
				test = b.y > a.y;
			}
		} else {

			// Cross product of (a - c) and (b - c), truncated to int. For example, c=(0,0),
			// a=(1,0), b=(1,1) gives 1*1-1*0 = 1 > 0, so a does not sort after b.
			int det = (int) ((a.x - c.x) * (b.y - c.y) - (b.x - c.x) * (a.y - c.y));
			if (det < 0) {
				test = true;
			} else if (det > 0) {
				test = false;
			} else {
				// Collinear points fall back to squared distance from c, and the farther one sorts
				// after.
				int d1 = (int) ((a.x - c.x) * (a.x - c.x) + (a.y - c.y) * (a.y - c.y));
				int d2 = (int) ((b.x - c.x) * (b.x - c.x) + (b.y - c.y) * (b.y - c.y));
				test = d1 > d2; 
			}
		}
		return test;
	}

	public static class PolarComparator implements Comparator {

		public Vector32 origin;

		public PolarComparator(Vector32 origin) {
			this.origin = origin;
		}

		@Override
		public int compare(Object o1, Object o2) {
			if (isLeftTurn((Vector32) o1, (Vector32) o2, origin)) {
				return 1;
			}
			return isLeftTurn((Vector32) o2, (Vector32) o1, origin) ? -1 : 0;
		}
	}
}
