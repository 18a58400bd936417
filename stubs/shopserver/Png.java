// Part of the stand-in for the app's shop server (see ShopServer): the images it serves.
// Placeholders are one solid colour chosen from the path; the captcha image shows its digits.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    /** 3x5 digit shapes, one row of 3 bits per entry. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private Png() {
    }

    /** A small square of one colour, the colour taken from the path so that images tell apart. */
    static byte[] placeholder(String path) {
        int h = path.hashCode();
        int rgb = (0x40 + ((h >>> 16) & 0x7f)) << 16 | (0x40 + ((h >>> 8) & 0x7f)) << 8 | (0x40 + (h & 0x7f));
        int size = 64;
        int[] px = new int[size * size];
        java.util.Arrays.fill(px, rgb);
        return encode(size, size, px);
    }

    /** The digits of a captcha, dark on light. */
    static byte[] digits(String text) {
        int cell = 5, gap = 5;
        int w = gap + text.length() * (3 * cell + gap), h = 5 * cell + 2 * gap;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xeeeeee);
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            if (d < 0 || d > 9) continue;
            int x0 = gap + i * (3 * cell + gap);
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((DIGITS[d][row] >> (2 - col) & 1) == 0) continue;
                    for (int y = 0; y < cell; y++) {
                        for (int x = 0; x < cell; x++) {
                            px[(gap + row * cell + y) * w + x0 + col * cell + x] = 0x1a3a8a;
                        }
                    }
                }
            }
        }
        return encode(w, h, px);
    }

    private static byte[] encode(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = px[y * w + x];
                    z.write(c >> 16 & 0xff);
                    z.write(c >> 8 & 0xff);
                    z.write(c & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }
}
