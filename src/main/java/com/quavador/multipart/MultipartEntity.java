/*
 * Builds a multipart/form-data request body in memory as an Apache HttpEntity. Each add method
 * writes a part, opened by a random boundary line, into one byte buffer. The first call to
 * getContent, getContentLength or writeTo appends the closing boundary, once only, and each of
 * them then serves the whole buffer. getContentType reports the same boundary.
 */
package com.quavador.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartEntity implements HttpEntity {
    /**
     * The alphabet the random boundary is drawn from.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" .toCharArray();

    private String boundary;
     ByteArrayOutputStream buffer;
     boolean finished, closed;

    /**
     * The boundary is 30 characters picked at random from BOUNDARY_CHARS.
     */
    public MultipartEntity() {
        boundary = null;
        buffer = new ByteArrayOutputStream();
        finished = false;
        closed = false;
        StringBuffer boundaryBuffer = new StringBuffer();
        Random rand = new Random();
        int count = 30;
        for (int i = 0; i < count; i++)
            boundaryBuffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        boundary = boundaryBuffer.toString();

    }

    /**
     * A part starts with "--", the boundary and CRLF; an IOException is only printed.
     */
    public void writeBoundary() {
        try {
            buffer.write(("--" + boundary + "\r\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addTextPart(String name, String value) {
        addFormField(name, value, "text/plain; charset=UTF-8");
    }

    /**
     * Writes part headers with the given MIME type, then copies the whole stream in 4096-byte
     * reads and adds a CRLF. The stream is closed even when a read fails; such a failure is only
     * printed and leaves a partial part in the buffer.
     */
    public void addStreamPart(String name, String fileName, InputStream stream, String mimeType, boolean gZipOff) {
        writeBoundary();
        String contentType = "Content-Type: " + mimeType + "\r\n";
        try {
            buffer.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n").getBytes());
            buffer.write(contentType.getBytes());
            buffer.write("Content-Transfer-Encoding: binary\r\n\r\n" .getBytes());
            byte[] data = new byte[4096];
            int bytesRead;
            while (( bytesRead = stream.read(data)) != -1) {
                buffer.write(data, 0, bytesRead);
            }
            buffer.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void addBinaryPart(String name, String fileName, InputStream is, boolean gzipOff) {
        addStreamPart(name, fileName, is, "application/octet-stream", gzipOff);
    }

    public void addFormField(String name, String value, String contentType) {
        writeBoundary();
        try {
            buffer.write(("Content-Disposition: form-data; " + "name=\"" + name + "\"\r\n").getBytes());
            buffer.write(("Content-Type: " + contentType + "\r\n\r\n").getBytes());
            buffer.write(value.getBytes());
            buffer.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * finished makes sure the closing boundary is written once, whichever of the three readers
     * runs first.
     */
    public void writeClosingBoundary() {
        if (!finished) {
            try {
                buffer.write(("--" + boundary + "--\r\n").getBytes());
                buffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finished = true;
        }
    }

    public void consumeContent() {
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    public InputStream getContent() {
        writeClosingBoundary();
        return new ByteArrayInputStream(buffer.toByteArray());
    }

    public Header getContentEncoding() {
        return null;
    }

    /**
     * The length is the size of a full copy of the buffer, taken after the closing boundary has
     * been added.
     */
    public long getContentLength() {
        writeClosingBoundary();
        byte[] bytes = buffer.toByteArray();
        return bytes.length;
    }

    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public boolean isChunked() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    public boolean isStreaming() {
        return false;
    }

    /**
     * Sends the whole buffered body to outstream in one write, after the closing boundary has been
     * added.
     */
    public void writeTo(OutputStream outstream) throws IOException {
        writeClosingBoundary();
        byte[] bytes = buffer.toByteArray();
        outstream.write(bytes);
    }
}
