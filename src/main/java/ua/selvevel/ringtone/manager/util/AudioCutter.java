/*
 * Cuts a part out of an MP3 or WAV file without re-encoding. MP3 is cut by whole MPEG frames,
 * WAV by whole sample frames. Both methods return the length of the written part in seconds.
 */
package ua.selvevel.ringtone.manager.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioCutter {

    // Bitrates in kbps by bitrate index: MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I and
    // layers II/III.
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /**
     * Copies the frames whose start time lies in [start, end). The ID3v2 tag, an ID3v1 tag at the
     * end and a first Xing/Info/VBRI frame (whose counts would describe the whole song) are left
     * out; bytes that are not a frame header are stepped over one at a time.
     */
    public static double cutMp3(File src, File dst, double start, double end) throws IOException {
        byte[] data = readFile(src);
        int pos = 0;
        int limit = data.length;
        if (limit >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Syncsafe size: four 7-bit bytes, not counting the 10-byte header (or the footer).
            int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        if (limit >= 128 && data[limit - 128] == 'T' && data[limit - 127] == 'A' && data[limit - 126] == 'G') {
            limit -= 128;
        }

        double time = 0;
        double kept = 0;
        boolean first = true;
        OutputStream out = new FileOutputStream(dst);
        try {
            while (pos + 4 <= limit && time < end) {
                int b1 = data[pos + 1] & 0xff;
                int b2 = data[pos + 2] & 0xff;
                int version = (b1 >> 3) & 3;     // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
                int layer = (b1 >> 1) & 3;       // 3 = layer I, 2 = layer II, 1 = layer III
                int bitrateIndex = b2 >> 4;
                int rateIndex = (b2 >> 2) & 3;
                if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer == 0
                        || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                    pos++;
                    continue;
                }
                int padding = (b2 >> 1) & 1;
                int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                int bitrate = BITRATES[version == 3 ? 3 - layer : layer == 3 ? 3 : 4][bitrateIndex] * 1000;
                int samples = layer == 3 ? 384 : (layer == 1 && version != 3) ? 576 : 1152;
                int length = layer == 3
                        ? (12 * bitrate / sampleRate + padding) * 4
                        : samples / 8 * bitrate / sampleRate + padding;
                if (pos + length > limit) {
                    break;
                }
                if (first) {
                    first = false;
                    String head = new String(data, pos, Math.min(length, 64), "ISO-8859-1");
                    if (head.contains("Xing") || head.contains("Info") || head.contains("VBRI")) {
                        pos += length;
                        continue;
                    }
                }
                double frameTime = (double) samples / sampleRate;
                if (time >= start) {
                    out.write(data, pos, length);
                    kept += frameTime;
                }
                time += frameTime;
                pos += length;
            }
        } finally {
            out.close();
        }
        return kept;
    }

    /**
     * Copies the "fmt " chunk and the sample frames from start (inclusive) to end (exclusive),
     * with the RIFF and data sizes written for the new length. Other chunks are left out.
     */
    public static double cutWav(File src, File dst, double start, double end) throws IOException {
        byte[] data = readFile(src);
        if (data.length < 12 || !new String(data, 0, 4, "ISO-8859-1").equals("RIFF")
                || !new String(data, 8, 4, "ISO-8859-1").equals("WAVE")) {
            throw new IOException("Not a WAV file");
        }
        int fmtPos = -1;
        int dataPos = -1;
        int dataSize = 0;
        int pos = 12;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4, "ISO-8859-1");
            int size = readInt(data, pos + 4);
            if (id.equals("fmt ")) {
                fmtPos = pos;
            } else if (id.equals("data")) {
                dataPos = pos + 8;
                dataSize = Math.min(size, data.length - dataPos);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (fmtPos < 0 || dataPos < 0) {
            throw new IOException("No fmt or data chunk");
        }
        int fmtLength = 8 + readInt(data, fmtPos + 4);
        int sampleRate = readInt(data, fmtPos + 12);
        int blockAlign = (data[fmtPos + 20] & 0xff) | (data[fmtPos + 21] & 0xff) << 8;

        long frames = dataSize / blockAlign;
        long from = Math.min((long) Math.ceil(start * sampleRate), frames);
        long to = Math.min((long) Math.ceil(end * sampleRate), frames);
        int length = (int) (Math.max(to - from, 0) * blockAlign);
        int pad = length & 1;

        OutputStream out = new FileOutputStream(dst);
        try {
            out.write("RIFF".getBytes("ISO-8859-1"));
            writeInt(out, 4 + fmtLength + 8 + length + pad);
            out.write("WAVE".getBytes("ISO-8859-1"));
            out.write(data, fmtPos, fmtLength);
            out.write("data".getBytes("ISO-8859-1"));
            writeInt(out, length);
            out.write(data, (int) (dataPos + from * blockAlign), length);
            if (pad == 1) {
                out.write(0);
            }
        } finally {
            out.close();
        }
        return (double) (length / blockAlign) / sampleRate;
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }
}
