/*
 * Stand-in for the device camera, which these machines lack. It "films" a printed page: the text of
 * the scene comes from the system property camera.scene (empty: a blank page). Each frame is a
 * picture of that page and carries the printed text for the TextRecognizer stand-in.
 */
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CameraSource {

	public static final String SCENE_PROPERTY = "camera.scene";

	/** One picture taken by the camera. */
	public static class Frame {
		private final Bitmap image;
		final String printedText;

		Frame(Bitmap image, String printedText) {
			this.image = image;
			this.printedText = printedText;
		}

		public Bitmap getImage() {
			return image;
		}
	}

	public CameraSource(Context context) {
	}

	public Frame takeFrame() {
		String scene = System.getProperty(SCENE_PROPERTY, "");
		Bitmap image = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		canvas.drawText(scene, 24, 160, paint);
		return new Frame(image, scene);
	}
}
