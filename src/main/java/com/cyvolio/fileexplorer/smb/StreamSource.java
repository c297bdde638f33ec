/*
 * Streams one SMB file and keeps a byte offset that survives close and reopen. open() creates a
 * fresh SmbFileInputStream and skips to the stored offset. Each read() advances that offset.
 * moveTo() and resetSkipByte() only change the offset, which the next open() applies. Length, MIME
 * type and name are read once in the constructor.
 */
package com.cyvolio.fileexplorer.smb;

import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class StreamSource {
	protected SmbFile mSmbFile;
	protected InputStream mInputStream;
	protected String mMimetype, mFileName;
	/**
	 * mSkipByte is the offset of the next byte to read. read() adds to it and open() skips to it.
	 */
	protected long mLength, mSkipByte = 0;

	public StreamSource(SmbFile file) throws SmbException {
		mLength = file.length();
		// The MIME type comes from the name's extension and is null when MimeTypeMap does not know
		// the extension.
		mMimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(file.getName()));
		mFileName = file.getName();
		mSmbFile = file;
	}

	public void open() throws IOException {
		try {
			mInputStream = new SmbFileInputStream(mSmbFile);
			// Reopening resumes where reading stopped; after reading 4096 bytes, a new open()
			// skips 4096.
			if (mSkipByte > 0)
				mInputStream.skip(mSkipByte);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public int read(byte[] buff) throws IOException {
		return read(buff, 0, buff.length);
	}

	public int read(byte[] buff, int pos, int len) throws IOException {
		len = mInputStream.read(buff, pos, len);
		// -1 marks the end of the stream and must not move the position back
		if (len > 0)
			mSkipByte += len;
		return len;
	}

	/**
	 * Only the offset is recorded here; a stream that is already open keeps its position until
	 * open() is called again.
	 */
	public long moveTo(long position) throws IOException {
		mSkipByte = position;
		return mSkipByte;
	}

	public void close() {
		try {
			mInputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public String getMimeType() {
		return mMimetype;
	}

	public long getLength() {
		return mLength;
	}

	public String getName() {
		return mFileName;
	}

	public long available() {
		// For example, a length of 10000 with 4096 bytes read gives 5904.
		return mLength - mSkipByte;
	}

	public void resetSkipByte() {
		mSkipByte = 0;
	}

	public SmbFile getFile() {
		return mSmbFile;
	}

}
