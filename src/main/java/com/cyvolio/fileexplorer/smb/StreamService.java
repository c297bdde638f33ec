package com.cyvolio.fileexplorer.smb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import jcifs.smb.SmbFile;

public class StreamService extends Service {

    public static final String MIME_PLAINTEXT = "text/plain";

    public static final String HTTP_FORBIDDEN = "403 Forbidden";
    public static final String HTTP_INTERNAL_ERROR = "500 Internal Server Error";
    public static final String HTTP_BAD_REQUEST = "400 Bad Request";
	public static final String HTTP_RANGE_NOT_SATISFIABLE = "416 Requested Range Not Satisfiable";

    public static final String HTTP_OK = "200 OK";
    public static final String HTTP_PARTIAL_CONTENT = "206 Partial Content";

    public static final String HTTP_NOT_FOUND = "404 Not Found";

	private final String TAG = StreamService.class.getSimpleName();
    /**
     * Must keep the same port as PORT.
     */
    public static final String URL = "http://127.0.0.1:7878";
    public static final int PORT = 7878;

    private ServerSocket myServerSocket;
    private HTTPSession mHttpSession;

    private Thread myThread;
    /**
     * Full smb URL being served; written by onStartCommand and read by serve on another thread.
     */
    protected String mFile;

    public Response serve(String uri, Properties header) {
        SmbFile targetFile = null;
        Response res = null;
        try {
            String fileName = getNameFromPath(uri);
            if(mFile != null && fileName != null && mFile.endsWith(fileName)) {
                targetFile = new SmbFile(mFile);
            }

            if(targetFile == null) {
                res = new Response(HTTP_NOT_FOUND, MIME_PLAINTEXT, null);
            } else {
                String range = header.getProperty("range");
                long start = 0, end = -1;
                if(range != null && range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    if(minus > 0) {
                        try {
                            start = Long.parseLong(range.substring(0, minus));
                            if(TextUtils.isEmpty(range.substring(minus + 1))) {
                                end = targetFile.getContentLength();
                            } else {
                                end = Long.parseLong(range.substring(minus + 1));
                            }
                        } catch (NumberFormatException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
                Log.d(TAG, "Request: " + range + " from: " + start + ", to: " + end);

                StreamSource hd = new StreamSource(targetFile);
                long fileLen = hd.getLength();
                if(range != null && start > 0) {
                    Log.d(TAG, "Generating range request");
                    if(start >= fileLen) {
                        res = new Response(HTTP_RANGE_NOT_SATISFIABLE,
                        		MIME_PLAINTEXT, null);
                        res.addHeader("Content-Range", "bytes */" + fileLen);
                    } else {
                        if(end < 0)
                            end = fileLen - 1;
                        long newLen = fileLen - start;
                        if(newLen < 0)  newLen = 0;
                        Log.d(TAG, "start=" + start + ", endAt=" + end +
                        		", newLen=" + newLen);

                        long dataLen = newLen;
                        hd.moveTo(start);
                        res = new Response(HTTP_PARTIAL_CONTENT,
                               hd.getMimeType(),
                               hd);
                        res.addHeader("Content-length", "" + dataLen);
                        res.addHeader("Content-Range", "bytes " + start + "-" + (fileLen - 1) + "/" + fileLen);
                    }
                    res.addHeader("Accept-Ranges", "bytes");
                } else {
                    Log.d(TAG, "Generating fixed length request");
                    hd.resetSkipByte();
                    res = new Response(HTTP_OK, hd.getMimeType(), hd);
                    res.addHeader("Content-Length", "" + fileLen);
                    res.addHeader("Accept-Ranges", "none");
                }
            }
       	} catch (IOException e) {
       		e.printStackTrace();
       		res = new Response(HTTP_FORBIDDEN, MIME_PLAINTEXT, null);
       	}
       	Log.d(TAG, "response generated");
       	return res;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
        try {
            myServerSocket = new ServerSocket(PORT, 0, InetAddress.getByName("127.0.0.1"));
            myThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Log.d(TAG, "Server Socket is Created, waiting for client to connect");
                    	while (true) {
                        	Socket socket = myServerSocket.accept();
                            Log.d(TAG, "client connected to " + socket.getPort() + ", start HttpSession");
                            // One session at a time: the old one is stopped and polled every 500
                            // ms, which also delays accepting further clients.
                            if (mHttpSession != null && mHttpSession.isRunning()) {
                                Log.d(TAG, "Previous HttpSession is detected, try to stop it");
                                mHttpSession.stop();
                                while(mHttpSession.isRunning()) {
                                	Thread.sleep(500);
                                }
                            	Log.d(TAG, "Previous HttpSession is stopped");
                            }
                        	mHttpSession = new HTTPSession(StreamService.this, socket);
                        	Log.d(TAG, "HttpSession is started");
                        }
                    } catch (IOException ioe) {
                    	ioe.printStackTrace();
                    } catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
            });

            // As a daemon, the accept loop does not keep the process alive.
            myThread.setDaemon(true);
            myThread.start();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces the served file without restarting the server.
        // START_REDELIVER_INTENT makes the system redeliver this intent if the process is killed.
        mFile = intent.getStringExtra("filePath");

    	Log.d(TAG, "Http Server Started");
    	return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        try {
            // Closing the socket first makes the blocked accept throw, ending the loop so join can
            // return.
            if (myServerSocket != null && !myServerSocket.isClosed()) {
            	myServerSocket.close();
            }
            if (myThread != null && myThread.isAlive()) {
            	myThread.join();
            }
        } catch (IOException ioe) {
        	ioe.printStackTrace();
        } catch (InterruptedException e) {
			e.printStackTrace();
		}
        Log.d(TAG, "Http Server Stopped");
    }

    /**
     * Returns the text after the last "/", so "/dir/movie.mkv" gives "movie.mkv". A path without a
     * slash comes back whole; null or anything under two characters, such as "/", gives null.
     */
    public static String getNameFromPath(String path) {
        if (path == null || path.length() < 2) {
            path = null;
        } else {
            int slash = path.lastIndexOf('/');
            if (slash != -1) {
                path = path.substring(slash + 1);
            }
        }
        return path;
    }
}
