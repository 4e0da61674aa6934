/*
 * Stand-in for the on-device text recogniser (OCR service), which these machines lack: it "reads"
 * the text printed on the page a CameraSource stand-in frame shows.
 */
package camera;

public class TextRecognizer {

	/** @return the text seen on the frame, "" when there is none */
	public String recognize(CameraSource.Frame frame) {
		return frame.printedText.trim();
	}
}
