package com.cyvolio.fileexplorer.smb;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;

/**
 * One HTTP exchange on an accepted socket, run on its own thread: reads the request line and the
 * headers (names lower-cased, so "range"), lets the subclass answer, then closes the socket.
 * Shared by HTTPSession (StreamService) and HttpRequestHandler (LocalHttpServerService).
 */
abstract class HttpSocketSession implements Runnable {
    private final Socket socket;
    private Thread thread;

    HttpSocketSession(Socket socket) {
        this.socket = socket;
    }

    /** Called by the subclass constructor once its own fields are set. */
    final void start() {
        thread = new Thread(this, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers uri (decoded path) with status line, headers and body written to out. */
    abstract void respond(String uri, Properties header, OutputStream out) throws IOException;

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String[] request = String.valueOf(in.readLine()).split(" ");
            Properties header = new Properties();
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    header.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            OutputStream out = socket.getOutputStream();
            if (request.length < 2) {
                writeHead(out, StreamService.HTTP_BAD_REQUEST, StreamService.MIME_PLAINTEXT, null);
            } else {
                String uri = request[1];
                int query = uri.indexOf('?');
                respond(Uri.decode(query < 0 ? uri : uri.substring(0, query)), header, out);
            }
            out.flush();
        } catch (IOException e) {
            Log.d("HttpSocketSession", "session ended: " + e.getMessage());
        } finally {
            stop();
        }
    }

    static void writeHead(OutputStream out, String status, String mime, Properties headers) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        if (mime != null) {
            head.append("Content-Type: ").append(mime).append("\r\n");
        }
        if (headers != null) {
            for (Map.Entry<Object, Object> entry : headers.entrySet()) {
                head.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
            }
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
    }

    public boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    /** Closing the socket makes a blocked read or write throw, which ends the thread. */
    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
