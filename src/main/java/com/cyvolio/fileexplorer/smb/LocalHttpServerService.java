/*
 * Serves one SMB file over HTTP to clients on the same device, running as an Android service.
 * onCreate binds a server socket on the loopback interface and starts a daemon thread running
 * AcceptTask with this service. onStartCommand stores the SMB URL from the intent's "filePath"
 * extra. buildResponse then turns each request path and its header properties into a SmbDeviceInfo
 * that carries a status, a MIME type and an SmbFileReader body. Only a request whose last path
 * segment matches the end of filePath gets a body; any other request gets 404.
 */
package com.cyvolio.fileexplorer.smb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import jcifs.smb.SmbFile;

public class LocalHttpServerService extends Service {

    public static final int HTTP_PORT = 7878;
    /**
     * The port is written into this string literally, so it must be kept in step with HTTP_PORT
     * and with the loopback address bound in onCreate.
     */
    public static final String SERVER_URL = "http://127.0.0.1:7878";

    // ==============================HTTP상태부호==============================
    public static final String STATUS_OK = "200 OK";
    public static final String STATUS_PARTIAL_CONTENT = "206 Partial Content";
    public static final String STATUS_RANGE_NOT_SATISFIABLE = "416 Requested Range Not Satisfiable";
    public static final String STATUS_FORBIDDEN = "403 Forbidden";
    public static final String STATUS_NOT_FOUND = "404 Not Found";
    public static final String STATUS_BAD_REQUEST = "400 Bad Request";
    public static final String STATUS_SERVER_ERROR = "500 Internal Server Error";

    public static final String MIME_PLAIN_TEXT = "text/plain";

    final String tag = LocalHttpServerService.class.getSimpleName();
    private Thread serverThread;
    ServerSocket serverSocket;
    /**
     * Holds the SMB URL from the latest start command, so each new start replaces the file being
     * served. While it is null, every request gets 404.
     */
    protected String filePath;
    HttpRequestHandler sessionHandler;

    /**
     * A file reachable through the SMB URL becomes 200 with the whole file, or 206 from a start
     * byte onward, or 416 when that start byte lies past the end. Any IOException raised while
     * opening or measuring the file turns into 403 with no body.
     */
    public SmbDeviceInfo buildResponse(String fileName, Properties parms) {

        SmbDeviceInfo res = null;
        try {

            fileName = extractFileName(fileName);
            SmbFile file = null;
            if (filePath != null && fileName != null && filePath.endsWith(fileName)) {
                file = new SmbFile(filePath);
            }

            if (file == null) {
                res = new SmbDeviceInfo(STATUS_NOT_FOUND, MIME_PLAIN_TEXT, null);
            } else {
                long start = 0;
                long endAt = -1;

                String range = parms.getProperty("range");

                // Only the "bytes=start-end" form is parsed, and minus > 0 means a start must be
                // present. For example, "bytes=500-" gives start 500 with endAt set to the content
                // length, while "bytes=-500" leaves start at 0 and falls through to the full
                // response. A bad number leaves start at whatever was parsed before the failure.
                if (range != null) {
                    if (range.startsWith("bytes=")) {
                        range = range.substring("bytes=".length());
                        int minus = range.indexOf('-');
                        if (minus > 0) {
                            try {
                                start = Long.parseLong(range
                                        .substring(0, minus));
                                if (TextUtils.isEmpty(range
                                        .substring(minus + 1))) {
                                    endAt = file.getContentLength();
                                } else {
                                    endAt = Long.parseLong(range
                                            .substring(minus + 1));
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();

                            }
                        }

                    }
                }
                Log.d(tag, "Request: " + range + " from: " + start + ", to: " + endAt);

                SmbFileReader smbFileReader = new SmbFileReader(file);

                long contentLength = smbFileReader.getLength();
                // A range request whose start is 0, such as "bytes=0-", is answered as a plain 200
                // with the full length, not as a 206.
                if (range != null && start > 0) {
                    Log.d(tag, "Generating range request");

                    // A start at or past the end of the file gets 416 with "bytes */length".
                    if (start >= contentLength) {
                        res = new SmbDeviceInfo(STATUS_RANGE_NOT_SATISFIABLE, MIME_PLAIN_TEXT, null);
                        res.setProperty("Content-Range", "bytes */" + contentLength);
                    } else {
                        if (endAt < 0) {
                            endAt = contentLength - 1;
                        }
                        // The reader serves from start to the end of the file
                        long newLen = contentLength - start;
                        if (newLen < 0) {
                            newLen = 0;
                        }
                        Log.d(tag, "start=" + start + ", endAt=" + endAt + ", newLen=" + newLen);

                        smbFileReader.seek(start);

                        res = new SmbDeviceInfo(STATUS_PARTIAL_CONTENT,
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(smbFileReader.getExtension()),
                                smbFileReader);
                        res.setProperty("Content-length", "" + newLen);
                        // For example, with a content length of 1000 and start 400, the response
                        // has length 600 and the range "bytes 400-999/1000". The range always runs
                        // to the last byte, whatever end the client asked for.
                        res.setProperty("Content-Range", "bytes " + start + "-" + (contentLength - 1) + "/" + contentLength);
                    }

                    res.setProperty("Accept-Ranges", "bytes");

                } else {
                    Log.d(tag, "Generating fixed length request");

                    smbFileReader.reset();

                    res = new SmbDeviceInfo(STATUS_OK,
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(smbFileReader.getExtension()),
                            smbFileReader);
                    res.setProperty("Content-Length", "" + contentLength);
                    res.setProperty("Accept-Ranges", "none");
                }

            }
        } catch (IOException e) {
            // SmbDeviceInfo is built with a null body here, so the error response carries only a
            // status line and headers.
            res = new SmbDeviceInfo(STATUS_FORBIDDEN, MIME_PLAIN_TEXT, null);
            e.printStackTrace();

        }
        Log.d(tag, "response generated");

        return res;
    }

    /**
     * Returns the text after the last '/', or the whole text when there is no slash. For example,
     * "/dir/clip.mp4" gives "clip.mp4". Input that is null or shorter than two characters gives
     * null, which buildResponse answers with 404.
     */
    public static String extractFileName(String text) {
        String fileName = null;
        if (text != null && text.length() >= 2) {
            fileName = text;
            int index = text.lastIndexOf('/');
            if (index != -1) {
                fileName = text.substring(index + 1);
            }
        }
        return fileName;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Binding to the loopback address keeps the port unreachable from other hosts. If the
            // port is already taken, the exception is only printed, and serverSocket and
            // serverThread stay null, so no accept thread runs.
            this.serverSocket = new ServerSocket(HTTP_PORT, 0,
                    InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
            this.serverThread = new Thread(new AcceptTask(this));
            this.serverThread.setDaemon(true);
            this.serverThread.start();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.filePath = intent.getStringExtra("filePath");
        Log.d(tag, "Http Server Started");
        // START_REDELIVER_INTENT makes the platform hand this intent back after the process is
        // restarted, which restores filePath.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {

        try {
            // The socket is closed before the join because a thread blocked in accept() on this
            // socket stays blocked until the socket is closed. Joining first could wait
            // indefinitely.
            if (this.serverSocket != null && !this.serverSocket.isClosed()) {
                this.serverSocket.close();
            }
            if (this.serverThread != null && this.serverThread.isAlive()) {
                this.serverThread.join();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(tag, "Http Server Stopped");
    }
}
