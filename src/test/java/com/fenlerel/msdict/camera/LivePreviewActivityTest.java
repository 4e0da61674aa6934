package com.fenlerel.msdict.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dictionary.LanguageEntry;
import app.dictionary2.DictionaryLoader;
import app.res.main.ResourceIdTable;
import camera.CameraSource;
import app.dictionary.DictionaryDescriptor;
import dictionary.cache.FileSystemCache;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;
import limits.PopupLimits;
import setup.AppSetup;
import store.StoreManager;

/** The camera screen reads the text in view and hands it back; without premium the scans are limited. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {
	private static DictionaryServer server;

	/** Left running: the engine keeps reading the dictionary it opened from it in later tests. */
	@BeforeClass
	public static void startDictionaryServer() throws Exception {
		server = DictionaryServer.startSample();
	}


	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		AppSetup.init(context, false);
		StoreManager.setPurchases(List.of());
		DictionaryLoader.loadDictionaries(context);
		DictionaryManager.getInstance(context).selectPair(context, LanguageEntry.findByCode("en-de"), 0);
		System.setProperty(CameraSource.SCENE_PROPERTY, "Fresh bread ");
	}

	@After
	public void tearDown() {
		WirelessDictionaryCache.stopWorker();
		DictionaryManager manager = DictionaryManager.getInstance(RuntimeEnvironment.getApplication());
		manager.cancel();
		for (DictionaryDescriptor dictionary : LanguageEntry.findByCode("en-de").getDictionaries())
			FileSystemCache.deleteCache(dictionary.getLocalPath(), manager.getDataDirectory());
		System.clearProperty(CameraSource.SCENE_PROPERTY);
	}

	@Test
	public void theReadTextGoesBackAndTheFreeScansRunOut() {
		for (int scan = 1; scan <= PopupLimits.getCameraLimit(); scan++) {
			Activity camera = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
			camera.findViewById(ResourceIdTable.cameraCapture).performClick();
			assertTrue(camera.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
			assertEquals("Fresh bread", shadowOf(camera).getResultIntent().getStringExtra(LivePreviewActivity.EXTRA_SCANNED_TEXT));
		}

		Activity again = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals("You have used all free camera scans. Upgrade to Premium for unlimited scans.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageWithoutTextIsNotHandedOn() {
		System.setProperty(CameraSource.SCENE_PROPERTY, "");
		Activity camera = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
		camera.findViewById(ResourceIdTable.cameraCapture).performClick();
		assertEquals("No text found. Hold the camera over printed text.", ShadowToast.getTextOfLatestToast());
		assertEquals(false, camera.isFinishing());
	}
}
