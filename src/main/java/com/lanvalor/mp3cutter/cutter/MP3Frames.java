package com.lanvalor.mp3cutter.cutter;

import java.util.ArrayList;
import java.util.Arrays;

// the MPEG Layer III frames of an MP3: where each one starts and at what time
public class MP3Frames {

	/**
	 * Index 0 and index 15 are refused by the header check, so they are never looked up.
	 */
	private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	/**
	 * These are the MPEG-1 rates. They are halved for MPEG-2 and quartered for MPEG-2.5.
	 */
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	private final byte[] data;
	// one entry per frame, then one for the end of the last frame
	private final ArrayList<Integer> offsets = new ArrayList<Integer>();
	private final ArrayList<Double> times = new ArrayList<Double>();

	public MP3Frames(byte[] data) {
		this.data = data;
		int pos = 0;
		// An ID3v2 tag is skipped. Its size is four 7-bit bytes plus the 10-byte header, so size
		// bytes 00 00 02 01 give 2<<7|1 = 257 and the frames start at byte 267.
		if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3')
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
		double time = 0;
		while (pos + 4 <= data.length) {
			int b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff;
			// version 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5; layer 1 is Layer III
			int version = b1 >> 3 & 3, layer = b1 >> 1 & 3, bitrateIndex = b2 >> 4, rateIndex = b2 >> 2 & 3;
			// Parsing stops at the first invalid header. Anything after it, such as a trailing
			// tag, is left out of every cut.
			if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
					|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3)
				break;
			int sampleRate = SAMPLE_RATES[rateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
			int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
			int samples = version == 3 ? 1152 : 576;
			// For 128 kbit/s at 44.1 kHz, MPEG-1: 144 * 128000 / 44100 = 417 with integer
			// division, plus 1 if the padding bit is set.
			int length = samples / 8 * bitrate / sampleRate + (b2 >> 1 & 1);
			// A truncated last frame is not counted.
			if (pos + length > data.length)
				break;
			offsets.add(pos);
			times.add(time);
			pos += length;
			// Each frame adds 1152 * 1000 / 44100 ≈ 26.12 ms.
			time += samples * 1000.0 / sampleRate;
		}
		// This sentinel end offset lets a cut reach the last byte. With no frames it is the only
		// entry and the duration is 0.
		offsets.add(pos);
		times.add(time);
	}

	private int frameCount() {
		return offsets.size() - 1;
	}

	public long getDuration() {
		return (long) (double) times.get(frameCount());
	}

	// the first frame that starts at or after millis
	private int frameAt(long millis) {
		// A time past the last frame start gives frameCount(), which maps to the sentinel's end
		// offset.
		int i = 0;
		while (i < frameCount() && times.get(i) < millis)
			i++;
		return i;
	}

	// the frames that start from startMillis up to endMillis
	public byte[] cut(long startMillis, long endMillis) {
		// The end frame is excluded. If start and end round to the same frame, the result is
		// empty.
		return Arrays.copyOfRange(data, offsets.get(frameAt(startMillis)), offsets.get(frameAt(endMillis)));
	}
}
