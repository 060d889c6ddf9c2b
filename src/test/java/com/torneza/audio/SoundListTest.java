/*
 * Tests SoundList against real silent WAV files written to a temporary folder, with System.err
 * captured so that its messages can be asserted. One test loads clips through the base URL alone.
 * The other passes a RecordingApplet whose clips log each play, loop and stop, so mute handling is
 * checked by the exact call sequence of each clip. load starts the loads and waits for the loader
 * threads before any assertion runs.
 */
package com.torneza.audio;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundListTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ByteArrayOutputStream err = new ByteArrayOutputStream();
	private PrintStream systemErr = System.err;
	private URL base;

	/** Hands out clips that record the calls made on them. */
	static class RecordingApplet extends Applet {
		/**
		 * Maps a file name to the call log of the clip last handed out for it; a second request
		 * for the same name replaces the log.
		 */
		Hashtable<String, List<String>> calls = new Hashtable<String, List<String>>();

		public AudioClip getAudioClip(URL url) {
			List<String> log = new ArrayList<String>();
			// The key is the text after the last '/', so a URL ending in "/a.wav" is stored as
			// "a.wav".
			calls.put(url.getPath().substring(url.getPath().lastIndexOf('/') + 1), log);
			return new AudioClip() {
				public void play() { log.add("play"); }
				public void loop() { log.add("loop"); }
				public void stop() { log.add("stop"); }
			};
		}
	}

	@Before
	public void writeClips() throws Exception {
		// 8000 Hz, 8-bit, mono, signed, little-endian; the 800 zero bytes are 800 frames, a tenth
		// of a second of silence.
		AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
		for (String name : new String[] {"a.wav", "b.wav"}) {
			byte[] silence = new byte[800];
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
					AudioFileFormat.Type.WAVE, folder.newFile(name));
		}
		base = folder.getRoot().toURI().toURL();
		// Auto-flushing, so each message reaches the buffer at once; the real stream comes back in
		// restoreErr so later tests still print.
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restoreErr() {
		System.setErr(systemErr);
	}

	/** Waits for the loader threads that startLoading started. */
	static void load(SoundList list, String... names) throws InterruptedException {
		for (String name : names)
			list.startLoading(name);
		// Joins every live thread whose class name ends in SoundLoader; without this the
		// assertions could run before the clips load or the error is printed.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().endsWith("SoundLoader"))
				thread.join();
	}

	@Test
	public void loadsAndPlaysClipsFoundFromTheBaseURL() throws Exception {
		SoundList list = new SoundList(base);
		load(list, "a.wav", "missing.wav");
		// Only the missing file is reported; a.wav loads without a message.
		assertEquals("missing.wav can't be found", err.toString().trim());
		err.reset();

		list.playClip("a.wav");
		list.loopClip("a.wav");
		list.setMute(true);
		list.setMute(false);
		list.stopClip("a.wav");
		assertEquals("", err.toString());

		// b.wav was never started, so both the stop and the play must report it as not loaded.
		list.stopClip("b.wav");
		list.playClip("b.wav");
		assertTrue(err.toString().contains("\"b.wav\" AudioClip is not loaded"));
	}

	@Test
	public void muteStopsLoopingClipsAndUnmuteRestartsThem() throws Exception {
		RecordingApplet applet = new RecordingApplet();
		SoundList list = new SoundList(applet, base);
		load(list, "a.wav", "b.wav");

		list.loopClip("a.wav");
		list.setMute(true);
		list.playClip("a.wav");
		list.loopClip("b.wav");
		list.setMute(false);
		list.stopClip("a.wav");
		list.setMute(true);

		// Trace: loop gives a "loop"; mute stops looping a; play while muted and loop of b while
		// muted add nothing; unmute restarts both loops; stopClip stops a; the last mute stops
		// only b, which is still looping.
		assertEquals(List.of("loop", "stop", "loop", "stop"), applet.calls.get("a.wav"));
		assertEquals(List.of("loop", "stop"), applet.calls.get("b.wav"));
		assertEquals("", err.toString());
	}
}
