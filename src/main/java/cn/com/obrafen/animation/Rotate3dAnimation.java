package cn.com.obrafen.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that adds a translation on the Z axis (depth) to the view,
 * performed around a center point.
 */
public class Rotate3dAnimation extends Animation {
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	/**
	 * Creates a new Z axis translation around a center point on the 2D space,
	 * defined by a pair of X and Y coordinates, called centerX and centerY.
	 * 
	 * @param centerX
	 *            the X center of the transformation
	 * @param centerY
	 *            the Y center of the transformation
	 * @param depth
	 *            the length of the translation on the Z axis
	 * @param reverse
	 *            true if the translation should be reversed, false otherwise
	 */
	public Rotate3dAnimation(float centerX, float centerY, float depth,
			boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera only exists after initialize, so applyTransformation must not run before it.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore stop translations from piling up across frames, so each frame starts
		// from an untransformed camera.
		camera.save();
		// In reverse, Z goes from 0 to depth. Otherwise it goes from depth to 0. For example, with
		// depth 300 at interpolatedTime 0.25, reverse gives 75 and forward gives 225.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting by -center before the camera transform and by +center after it makes the effect
		// centre on (centerX, centerY) rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
