/*
 * Answers one HTTP request for StreamService. The decoded path and the lower-cased headers go to
 * serve(), and the Response it returns gives the status line, the content type and any extra
 * headers. Its body source is then opened, copied to the socket in 16 KB chunks and closed, even
 * when a write fails.
 */
package com.cyvolio.fileexplorer.smb;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;

/**
 * StreamService's session: passes the request to serve() and streams the Response's body.
 */
class HTTPSession extends HttpSocketSession {
    final StreamService service;

    HTTPSession(StreamService service, Socket socket) {
        super(socket);
        this.service = service;
        // The thread starts only after service is set, so run() never calls serve() on a null
        // service.
        start();
    }

    @Override
    void respond(String uri, Properties header, OutputStream out) throws IOException {
        Response response = service.serve(uri, header);
        writeHead(out, response.status, response.mimeType, response.header);
        if (response.data != null) {
            response.data.open();
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                // Copying stops at the first read that returns 0 or less, not only at -1.
                while ((read = response.data.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                response.data.close();
            }
        }
    }
}
