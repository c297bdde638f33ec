/*
 * Collects multipart/form-data parts into one in-memory buffer as they are added. Each text or
 * file part is written with its boundary line and headers at once. Every read of the entity builds
 * a new array of the buffer plus the closing boundary, so the length and the content always match.
 */
package com.cyvolio.hotvideo.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data body of text fields and file parts, kept in memory. The closing boundary
 * is written once, when the body is read, so parts may be added in any order; isLast is kept for
 * the callers' form.
 */
class MultipartHttpEntity implements HttpEntity {

	/**
	 * The boundary is random for each entity, so it is unlikely to occur inside a file's bytes.
	 */
	private final String boundary = "----hotvideo" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

	public void addPart(String key, String value) {
		writeHeader("form-data; name=\"" + key + "\"", "text/plain; charset=UTF-8");
		write(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// The CRLF ends the part's content before the next boundary line.
		write("\r\n".getBytes());
	}

	public void addFilePart(String key, String fileName, InputStream in, boolean isLast) {
		addTypedFilePart(key, fileName, in, "application/octet-stream", isLast);
	}

	public void addTypedFilePart(String key, String fileName, InputStream in, String type, boolean isLast) {
		writeHeader("form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"", type);
		try {
			byte[] buffer = new byte[8192];
			// The whole stream is copied into memory and then closed. A read failure becomes an
			// unchecked IllegalStateException.
			for (int n; (n = in.read(buffer)) != -1; ) {
				parts.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + fileName, e);
		}
		write("\r\n".getBytes());
	}

	private void writeHeader(String disposition, String type) {
		write(("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: " + type
				+ "\r\n\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private void write(byte[] bytes) {
		parts.write(bytes, 0, bytes.length);
	}

	private byte[] body() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The closing delimiter is the boundary followed by "--". It is never stored in parts, so
		// parts can still be added after a read.
		byte[] end = ("--" + boundary + "--\r\n").getBytes();
		body.write(parts.toByteArray(), 0, parts.size());
		body.write(end, 0, end.length);
		return body.toByteArray();
	}

	@Override
	public boolean isRepeatable() {
		// The entity is repeatable because each read rebuilds the body from the buffer.
		return true;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public long getContentLength() {
		// The length comes from building the full body, which copies every part.
		return body().length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(body());
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	@Deprecated
	public void consumeContent() {
	}
}
