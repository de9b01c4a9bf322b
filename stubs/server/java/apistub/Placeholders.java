/*
 * Part of the stand-in for the app's API server: the placeholder files it serves in place of the
 * real documents, pictures, videos and web pages, made from the file name.
 */
package apistub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Placeholders {

    static String contentType(String name) {
        name = name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".pdf")) {
            return "application/pdf";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "text/html; charset=utf-8";
    }

    static byte[] bytes(String name) throws IOException {
        String title = name.substring(0, name.lastIndexOf('.'));
        String type = contentType(name);
        if (type.equals("application/pdf")) {
            return pdf(title);
        } else if (type.equals("image/png")) {
            return png(name.toLowerCase(Locale.ROOT).hashCode());
        } else if (type.equals("video/mp4")) {
            // An "ftyp" box only: enough for a file that is named and saved, not played.
            return new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        }
        return ("<html><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8");
    }

    /** A one-page PDF showing the title. */
    static byte[] pdf(String title) throws UnsupportedEncodingException {
        String text = title.replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 18 Tf 30 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes("ISO-8859-1");
    }

    /** A 64 x 64 PNG of one colour, taken from the seed. */
    static byte[] png(int seed) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (0x40 + (seed & 0x7f));
                raw[row + 2 + x * 3] = (byte) (0x40 + ((seed >> 8) & 0x7f));
                raw[row + 3 + x * 3] = (byte) (0x40 + ((seed >> 16) & 0x7f));
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
        deflater.write(raw);
        deflater.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        writeInt(out, body.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
