/*
 * Starts the platform speech recognizer and sends its result to MainActivity as a search. onCreate
 * reads an optional "language" extra, builds a fresh ACTION_RECOGNIZE_SPEECH intent through
 * createRecognitionIntent and launches it for a result. The recognizer delivers the recognized
 * text through the attached PendingIntent, so onActivityResult only closes this activity.
 */
package com.fenlerel.msdict.viewer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.fenlerel.oxfordtranslator.activity.MainActivity;

public class SpeechSearchActivity extends Activity {

    private Intent createRecognitionIntent(Intent aStartIntent, String aSwitchLanguage) {

        Intent m = new Intent(this, MainActivity.class);
        m.setAction(Intent.ACTION_SEARCH);
        m.putExtra("VOICE_SEARCH", true);

        // FLAG_MUTABLE lets the recognizer add its result extras to this intent before sending it,
        // and FLAG_ONE_SHOT allows a single delivery.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, m,
                                                                 PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

        Bundle fgBundle = new Bundle();

        Intent intent = new Intent(aStartIntent);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, (String) null);

        if (aSwitchLanguage != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, aSwitchLanguage);
        }

        // One hypothesis is requested, matching the single query a search takes.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra("calling_package", getPackageName());

        intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, mPendingIntent);
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, fgBundle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever resultCode is, because the results go to MainActivity through the
        // PendingIntent rather than through data.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String aLanguage = getIntent().hasExtra("language") ? getIntent().getStringExtra(
            "language") : null;

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivityForResult(createRecognitionIntent(intent, aLanguage), 0);
        } catch (ActivityNotFoundException e) {
            Log.w("MSDICT", "Could not find voice search activity");
        }
    }
}
