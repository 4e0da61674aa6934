/*
 * Loads the native speex library when the class initializes and exposes its stream-to-AudioTrack
 * routine.
 */
package com.fenlerel.libs.msdict.audio.speex;

import android.media.AudioTrack;

import java.io.InputStream;

public class SpeexUtils
{
	public static native AudioTrack createAudioTrack(InputStream inputStream);

	static
	{
		System.loadLibrary("speex");
	}
}
