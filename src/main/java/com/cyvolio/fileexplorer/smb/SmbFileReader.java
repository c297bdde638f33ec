/*
 * Wraps a jcifs SmbFile for sequential reads while tracking a byte position. Size, name and
 * extension are captured once in the constructor. seek and reset only change the stored offset,
 * and open applies it by skipping that many bytes when it creates the stream. Each read advances
 * the offset, so getRemaining reports length minus the bytes already consumed.
 */
package com.cyvolio.fileexplorer.smb;

import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class SmbFileReader {
	protected SmbFile file;
	protected InputStream stream;

	protected String extension;
	protected String name;
	protected long offset = 0;
	protected long length;

	public SmbFileReader(SmbFile file) throws SmbException {
		length = file.length();
		extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		name = file.getName();
		this.file = file;
	}

	public void open() throws IOException {
		try {
			stream = new SmbFileInputStream(file);
			if (offset > 0) {
				stream.skip(offset);
			}
		} catch (Exception e) {
			// Any failure while creating the stream or skipping, including unchecked ones, is
			// rethrown as an IOException that wraps the cause.
			throw new IOException(e);
		}
	}

	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offset2, int length2) throws IOException {
		int size = stream.read(buffer, offset2, length2);
		if (size > 0) {
			offset += size;
		}
		return size;
	}

	public long seek(long offset) throws IOException {
		this.offset = offset;
		return this.offset;
	}

	public void close() {
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getExtension() {
		return extension;
	}

	public long getLength() {
		return length;
	}

	public String getName() {
		return name;
	}

	public long getRemaining() {
		return length - offset;
	}

	public void reset() {
		offset = 0;
	}

	public SmbFile getFile() {
		return file;
	}
}
