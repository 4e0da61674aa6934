package app.dictionary3;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.res.main.ResourceIdBlock;

/**
 * Translates a {@link ReportRow} with the translation service (Translation API v2 shape:
 * POST {@code <root>v2} with {@code {"q":[text],"source":..,"target":..,"format":"text"}}, answer
 * {@code {"data":{"translations":[{"translatedText":..}]}}}). The service root is the preference
 * {@link #PREF_SERVICE_URL}, by default the string resource {@code translation_service_url}.
 */
public class TranslationTask extends AsyncTask<Void, Void, ReportRow> {

	public static final String PREF_SERVICE_URL = "translation_service_url";

	public interface TaskListener {
		void onLoadStarted();

		void onTranslationLoaded(ReportRow translation);
	}

	private final ReportRow translation;
	private final TaskListener listener;
	private final Context context;

	public TranslationTask(ReportRow translation, TaskListener listener, Context context) {
		this.translation = translation;
		this.listener = listener;
		this.context = context.getApplicationContext();
	}

	public static String getServiceUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PREF_SERVICE_URL, context.getString(ResourceIdBlock.translation_service_url));
	}

	@Override
	protected void onPreExecute() {
		if (!TextUtils.isEmpty(translation.getSourceText())) {
			listener.onLoadStarted();
		}
	}

	@Override
	protected ReportRow doInBackground(Void... params) {
		if (TextUtils.isEmpty(translation.getSourceText())) {
			return null;
		}

		try {
			JSONObject request = new JSONObject();
			request.put("q", new JSONArray().put(translation.getSourceText()));
			if (!"auto".equals(translation.getSourceCode())) {
				request.put("source", translation.getSourceCode());
			}
			request.put("target", translation.getTargetCode());
			request.put("format", "text");

			HttpURLConnection connection = (HttpURLConnection) new URL(getServiceUrl(context) + "v2").openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
			}

			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			translation.setTranslationText(answer.getJSONObject("data").getJSONArray("translations")
					.getJSONObject(0).getString("translatedText"));
			return translation;
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ReportRow result) {
		if (result != null) {
			listener.onTranslationLoaded(result);
		} else if (!TextUtils.isEmpty(translation.getSourceText())) {
			Toast.makeText(context, ResourceIdBlock.translation_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
