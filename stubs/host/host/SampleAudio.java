/*
 * Host stand-in for the music a phone holds: writes small, valid audio files. mp3 writes silent
 * MPEG-1 Layer III frames (32 kbit/s, 32 kHz, mono) and tags them with jaudiotagger; wav writes
 * 16-bit PCM mono 8000 Hz silence; writeSamples writes the default music folder listed in
 * stubs/host/data/songs.csv (tagged MP3s in Rock/ and Pop/, one untagged WAV).
 */
package host;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SampleAudio {

    private static final File DATA = new File("stubs/host/data/songs.csv");
    private static final int FRAME_SIZE = 144;   // 144 * 32000 bit/s / 32000 Hz
    private static final int SAMPLE_RATE = 8000;

    static {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.WARNING);
    }

    public static void mp3(File f, int seconds, String title, String artist, String album) {
        f.getParentFile().mkdirs();
        // 1152 samples per frame at 32 kHz: 27.8 frames per second.
        int frames = (int) Math.ceil(seconds * 32000 / 1152.0);
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;   // MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x18;   // 32 kbit/s, 32000 Hz, no padding
        frame[3] = (byte) 0xC0;   // mono
        try {
            try (OutputStream out = new FileOutputStream(f)) {
                for (int i = 0; i < frames; i++) {
                    out.write(frame);
                }
            }
            AudioFile audioFile = AudioFileIO.read(f);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, title);
            tag.setField(FieldKey.ARTIST, artist);
            tag.setField(FieldKey.ALBUM, album);
            audioFile.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void wav(File f, int seconds) {
        f.getParentFile().mkdirs();
        int data = seconds * SAMPLE_RATE * 2;
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(head.array());
            out.write(new byte[data]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the files of songs.csv under dir (dir/Rock, dir/Pop) and returns dir.
     */
    public static File writeSamples(File dir) {
        try {
            List<String> lines = Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                if (line.trim().isEmpty()) continue;
                String[] c = line.split(",", -1);
                File f = new File(new File(dir, c[0]), c[1]);
                if (c[1].endsWith(".wav")) {
                    wav(f, Integer.parseInt(c[5]));
                } else {
                    mp3(f, Integer.parseInt(c[5]), c[2], c[3], c[4]);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return dir;
    }
}
