package com.fenlerel.msdict.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import activity.BaseCompatActivity;
import app.jalvirex.BaseAppActivity;
import app.lang.LanguageUtils;
import app.lang.PopupManager;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import camera.CameraSource;
import camera.TextRecognizer;
import dictionary2.DictionaryManager;

/**
 * The camera screen: shows what the camera sees and reads the text in it. The text read goes back to
 * the screen that started it (extra {@link #EXTRA_SCANNED_TEXT}), which translates it. Without premium
 * the scans are counted and limited (PopupManager).
 */
public class LivePreviewActivity extends BaseCompatActivity implements View.OnClickListener {

	public static final String EXTRA_SCANNED_TEXT = "CAMERA_SCANNED_TEXT";

	private CameraSource camera;
	private TextRecognizer recognizer;
	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.livePreview);
		preview = findViewById(ResourceIdTable.cameraPreview);
		TextView counter = findViewById(ResourceIdTable.cameraCounter);
		findViewById(ResourceIdTable.cameraCapture).setOnClickListener(this);

		String language = DictionaryManager.getInstance(this).getSelectedPairName();
		PopupManager.PopupAction action = PopupManager.getCameraRecognitionAction(this, language);
		if (action == PopupManager.PopupAction.GoPremium) {
			close(getString(ResourceIdBlock.camera_limit_reached));
			return;
		} else if (action == PopupManager.PopupAction.NotSupportCameraRecognitionDialog) {
			close(PopupManager.getCameraErrorText(this, LanguageUtils.getLanguageDisplayName(this, language)));
			return;
		}

		counter.setVisibility(BaseAppActivity.isFeatureEnabled() ? View.GONE : View.VISIBLE);
		counter.setText(PopupManager.getCameraCounterText(this));
		camera = new CameraSource(this);
		recognizer = new TextRecognizer();
		preview.setImageBitmap(camera.takeFrame().getImage());
	}

	private void close(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		CameraSource.Frame frame = camera.takeFrame();
		preview.setImageBitmap(frame.getImage());
		String text = recognizer.recognize(frame);
		if (text.isEmpty()) {
			Toast.makeText(this, ResourceIdBlock.camera_no_text, Toast.LENGTH_SHORT).show();
			return;
		}

		PopupManager.getCameraCounterAction(this);
		setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_SCANNED_TEXT, text));
		finish();
	}
}
