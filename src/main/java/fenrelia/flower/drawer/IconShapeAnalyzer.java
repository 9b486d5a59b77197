package fenrelia.flower.drawer;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Measures transparent padding and sorts an icon into a rough shape class.
 */
class IconShapeAnalyzer {

	/**
	 * The argument is not used.
	 */
	IconShapeAnalyzer(IconUtility iconUtility) {
	}

	/**
	 * Returns 1 for a round icon, 0 for a square one, 3 when the content is taller than wide,
	 * 2 when it is wider than tall and -1 otherwise.
	 */
	public int classifyIconShape(int width, int height, int[] boundaries) {
		// The width must be at least 12; below that sectionSize is 0 and the divisions throw
		// ArithmeticException.
		int sectionSize = width / 12;

		int leftPaddingSections = (int) boundaries[0] / sectionSize;
		int topPaddingSections = (int) boundaries[2] / sectionSize;
		int rightPaddingSections = (int) boundaries[4] / sectionSize;
		int bottomPaddingSections = (int) boundaries[6] / sectionSize;

		int topLeftPaddingSections = (int) boundaries[1] / sectionSize;
		int topRightPaddingSections = (int) boundaries[3] / sectionSize;
		int bottomRightPaddingSections = (int) boundaries[5] / sectionSize;
		int bottomLeftPaddingSections = (int) boundaries[7] / sectionSize;

		// This is content width over content height, minus 1. For example, 84×84 gives 0 and 84×60
		// gives 0.4.
		float shapeRatio = (width
				- boundaries[0]
				- boundaries[4]
		) / ((float) height
				- boundaries[2]
				- boundaries[6]
		) - 1;

		if (leftPaddingSections == rightPaddingSections
				&& topPaddingSections == bottomPaddingSections
				&& Math.abs(shapeRatio) < 0.21f) {
			// Symmetric padding: the corners tell a round icon from a square one

			int centerX = width / 2;

			// The radius is measured from the inner edge of the smaller side padding, plus 5%.
			int circleRadius = (int) ((centerX - Math.min(boundaries[0], boundaries[2])) * 1.05f);

			int accurateCircleType1 = 0; // corners lying within the circle

			for (int i = 0; i < 4; i++) {
				// Each corner sample lies on the diagonal, so its distance is √2·(center −
				// padding). For example, at width 96 a corner padding of 20 gives 39, inside a
				// radius of 44 when the side padding is 6.
				int centrCircleToBoundariesDist = centerX - boundaries[i * 2 + 1];
				int squaredDist = centrCircleToBoundariesDist * centrCircleToBoundariesDist;
				int distance = (int) Math.sqrt(squaredDist + squaredDist);
				if (distance <= circleRadius) {
					accurateCircleType1++;
				}
			}

			if (accurateCircleType1 > 2) {
				return 1;
			} else {
				return 0;
			}

		} else if (Math.abs(shapeRatio) > 0.10f) {
			if (leftPaddingSections + rightPaddingSections > topPaddingSections + bottomPaddingSections) {
				return 3;
			} else {
				return 2;
			}
		}
		return -1;
	}

	/**
	 * Returns the transparent padding of the icon, as
	 * left, top-left corner, top, top-right corner, right, bottom-right corner, bottom, bottom-left corner.
	 */
	int[] findIconBounds(Bitmap bitmap) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		int[] bounds = {-1, -1, -1, -1, -1, -1, -1, -1};

		for (int x = 0; x < width / 2; x++) {
			// Left padding
			if (bounds[0] == -1 && isOpaquePixel(bitmap, x, height / 2)) {
				bounds[0] = x;
			}
			if (bounds[1] == -1 && isOpaquePixel(bitmap, x, x)) {
				bounds[1] = x;
			}

			// Top padding
			if (bounds[2] == -1 && isOpaquePixel(bitmap, width / 2, x)) {
				bounds[2] = x;
			}
			if (bounds[3] == -1 && isOpaquePixel(bitmap, width - 1 - x, x)) {
				bounds[3] = x;
			}

			// Right padding
			if (bounds[4] == -1 && isOpaquePixel(bitmap, width - 1 - x, height / 2)) {
				bounds[4] = x;
			}
			if (bounds[5] == -1 && isOpaquePixel(bitmap, width - 1 - x, height - 1 - x)) {
				bounds[5] = x;
			}

			// Bottom padding
			if (bounds[6] == -1 && isOpaquePixel(bitmap, width / 2, height - 1 - x)) {
				bounds[6] = x;
			}
			if (bounds[7] == -1 && isOpaquePixel(bitmap, x, height - 1 - x)) {
				bounds[7] = x;
			}

			boolean done = true;
			for (int i = 0; i < 8; i++) {
				if (bounds[i] == -1) {
					done = false;
					break;
				}
			}
			if (done)
				break;
		}

		// Directions without an opaque pixel take the average of their two neighbours
		for (int i = 0; i < 8; i++) {
			if (bounds[i] == -1) {
				// The neighbours are filled in index order, so a lower neighbour may already hold
				// its average. A neighbour still at -1 counts as -1, and a fully transparent icon
				// stays all -1.
				bounds[i] = (bounds[(i + 9) % 8] + bounds[(i + 7) % 8]) / 2;
			}
		}
		return bounds;
	}

	boolean isOpaquePixel(Bitmap bitmap, int x, int y) {
		if (Color.alpha(bitmap.getPixel(x, y)) < 240) {
			return false;
		} else {
			return true;
		}

	}

}
