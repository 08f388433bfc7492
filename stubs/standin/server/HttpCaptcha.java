package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in helper for the member server's captcha: draws the digits of a code into a small PNG
 * (a 3x5 pixel font, scaled) and encrypts the code the way the app decrypts it. The member server
 * and the app share that cipher (the app's DesEncrypt); when the class is absent the code is sent
 * as it is.
 */
final class HttpCaptcha {
    private HttpCaptcha() {
    }

    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final int SCALE = 4;

    static String encrypt(String code) {
        try {
            Class<?> des = Class.forName("com.dalverix.android.common.business.encrypt.DesEncrypt");
            Method m = des.getMethod("encrypt", String.class);
            return (String) m.invoke(null, code);
        } catch (ReflectiveOperationException | LinkageError e) {
            return code;
        }
    }

    static byte[] png(String code) {
        int w = (code.length() * 4 + 1) * SCALE;
        int h = 7 * SCALE;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            raw[row] = 0; // no filter
            for (int x = 0; x < w; x++) {
                boolean ink = false;
                int cx = x / SCALE - 1;
                int cy = y / SCALE - 1;
                if (cx >= 0 && cy >= 0 && cy < 5) {
                    int digit = cx / 4;
                    int col = cx % 4;
                    if (digit < code.length() && col < 3) {
                        char c = code.charAt(digit);
                        ink = c >= '0' && c <= '9' && FONT[c - '0'].charAt(cy * 3 + col) == '1';
                    }
                }
                int p = row + 1 + x * 3;
                raw[p] = (byte) (ink ? 0x20 : 0xF0);
                raw[p + 1] = (byte) (ink ? 0x30 : 0xF0);
                raw[p + 2] = (byte) (ink ? 0x90 : 0xE0);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);  // bit depth
            d.writeByte(2);  // RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
