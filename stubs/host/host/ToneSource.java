/*
 * Host stand-in for the phone's microphone: feeds Robolectric's AudioRecord shadow a 440 Hz sine
 * tone at the recorder's own sample rate, handed out in real time (a read of n samples takes
 * n / rate seconds, as a blocking microphone read does), and counts the samples it fed.
 */
package host;

import org.robolectric.shadows.ShadowAudioRecord;

public class ToneSource implements ShadowAudioRecord.AudioRecordSource {
    private volatile int rate = 44100;
    private long fed;

    /** Makes every AudioRecord read from one new tone source, and returns that source. */
    public static ToneSource install() {
        ToneSource tone = new ToneSource();
        ShadowAudioRecord.setSourceProvider(record -> {
            tone.rate = record.getSampleRate();
            return tone;
        });
        return tone;
    }

    /** Samples fed so far. */
    public synchronized long fed() {
        return fed;
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
        pace(size);
        for (int i = 0; i < size; i++) {
            data[offset + i] = next();
        }
        return size;
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
        pace(size / 2);
        for (int i = 0; i + 1 < size; i += 2) {
            short s = next();
            data[offset + i] = (byte) s;
            data[offset + i + 1] = (byte) (s >> 8);
        }
        return size - size % 2;
    }

    private void pace(int samples) {
        try {
            Thread.sleep(samples * 1000L / rate);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private short next() {
        long n;
        synchronized (this) {
            n = fed++;
        }
        return (short) (Math.sin(2 * Math.PI * 440 * n / rate) * 8000);
    }
}
