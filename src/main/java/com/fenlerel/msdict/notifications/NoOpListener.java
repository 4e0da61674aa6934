/*
 * Word-picked callback whose onWordPicked ignores the URL it receives.
 */
package com.fenlerel.msdict.notifications;

import app.peldania.RandomWordPicker;

class NoOpListener implements RandomWordPicker.WordPickedCallback {
    public void onWordPicked(String url) {
    }
}
