/*
 * Computes a Base64 text digest of bytes, streams, files or file ranges by splitting content into
 * 4 MiB blocks and taking the SHA-1 of each block. combineHashes either keeps a lone block's
 * digest or hashes the block digests together. It then adds a marker byte that differs between
 * those two cases and encodes the 21 bytes through Base64Helper. Empty input skips this and
 * returns a fixed string. Every entry point uses the same block scheme, so the same bytes give the
 * same hash whichever method reads them.
 */
package com.cyvolio.hotvideo.util;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHasher {
    /**
     * 4 MiB (4 * 1024 * 1024). Changing this value changes every hash this class produces.
     */
    private static final int blockSize = 4194304;

    public static String hashBytes(byte[] content, int offset, int length) {
        String hash = null;
        try {
            // IOException is printed and null is returned. offset and length select the slice to
            // hash.
            hash = hashStream(new ByteArrayInputStream(content, offset, length), length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static String hashBytes(byte[] content) {
        return hashBytes(content, 0, content.length);
    }

    public static String hashFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The length comes from file.length(). If the file shrinks while it is read,
            // hashStream throws EOFException.
            return hashStream(in, file.length());
        } finally {
            in.close();
        }
    }

    public static String hashFileRange(File file, long start, long length)
            throws IOException {
        String hash = null;
        // An empty range returns the same fixed string that hashStream returns for length 0.
        if (length == 0) {
            hash = "Fto5o-5ea0sNMlW_75VgGJCv2AcJ"; // fixed hash for empty content
        } else {
            RandomAccessFile rif = new RandomAccessFile(file, "r");
            try {
            rif.seek(start);
            byte[] buffer = new byte[65536];
            // Ceiling division: a 10 MiB range gives (10+4-1)/4 = 3 blocks of 4, 4 and 2 MiB.
            long blockNum = (length + blockSize - 1) / blockSize;
            byte[][] hashList = new byte[(int) blockNum][];
            for (int i = 0; i < hashList.length; ++i) {
                long needReadLen = length - (long) i * blockSize;
                if (needReadLen > blockSize)
                    needReadLen = blockSize;
                // readFully throws EOFException if the range runs past the end of the file.
                byte[] h = digestFileBlock(buffer, rif, (int) needReadLen);
                hashList[i] = h;
            }
            hash = combineHashes(hashList);
            } finally {
                rif.close();
            }
        }
        return hash;
    }

    public static String hashFile(String path) throws IOException {
        return hashFile(new File(path));
    }

    public static String hashStream(InputStream in, long streamLength)
            throws IOException {
        String hash = null;
        if (streamLength == 0) {
            hash = "Fto5o-5ea0sNMlW_75VgGJCv2AcJ";
        } else {
            byte[] buffer = new byte[65536];
            long blockNum = (streamLength + blockSize - 1) / blockSize;
            byte[][] hashList = new byte[(int) blockNum][];
            for (int i = 0; i < hashList.length; ++i) {
                // Every block is full-sized except possibly the last, which gets the remainder.
                long needReadLen = streamLength - (long) i * blockSize;
                if (needReadLen > blockSize)
                    needReadLen = blockSize;
                byte[] h = digestStreamBlock(buffer, in, (int) needReadLen);
                hashList[i] = h;
            }
            hash = combineHashes(hashList);
        }
        return hash;
    }

    private static byte[] digestStreamBlock(byte[] buffer, InputStream in,
                                            int needReadLen) throws IOException {
        byte[] hash = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("sha-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null if SHA-1 is unavailable.
            return hash;
        }

        int bufLen = buffer.length;
        int readLen = 0;
        // The loop reads until needReadLen bytes are used. Short reads are fine, but the stream
        // ending early throws EOFException.
        while (needReadLen != 0) {
            if (bufLen > needReadLen)
                readLen = needReadLen;
            else
                readLen = bufLen;
            readLen = in.read(buffer, 0, readLen);
            if (readLen < 0)
                throw new EOFException();
            digest.update(buffer, 0, readLen);
            needReadLen -= readLen;
        }
        hash = digest.digest();
        return hash;
    }

    private static byte[] digestFileBlock(byte[] buffer, RandomAccessFile rif,
                                          int needReadLen) throws IOException {
        byte[] hash = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("sha-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return hash;
        }

        int bufLen = buffer.length;
        int readLen = 0;
        while (needReadLen != 0) {
            if (bufLen > needReadLen)
                readLen = needReadLen;
            else
                readLen = bufLen;
            rif.readFully(buffer, 0, readLen);
            digest.update(buffer, 0, readLen);
            needReadLen -= readLen;
        }
        hash = digest.digest();
        return hash;
    }

    private static String combineHashes(byte[][] hashList) {
        byte[] hash, r;
        // With one block, the result is marker 0x16 followed by that block's SHA-1. With more
        // blocks, it is SHA-1 over all block digests in order, marked 0x96. Either way the result
        // is 21 bytes, which encode to 28 Base64 characters with no padding.
        if (hashList.length == 1) {
            r = hashList[0];
            hash = new byte[r.length + 1];
            hash[0] = 0x16;
        } else {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("sha-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
            for (byte[] h : hashList) {
                digest.update(h);
            }
            r = digest.digest();
            hash = new byte[r.length + 1];
            hash[0] = ((byte) 0x96);
        }

        System.arraycopy(r, 0, hash, 1, r.length);
        return Base64Helper.encodeBase64(hash);
    }
}
