package com.cyvolio.fileexplorer.smb;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;

/**
 * LocalHttpServerService's session: passes the request to buildResponse() and streams the answer
 * (SmbDeviceInfo: name is the status, host the content type, connection the body reader).
 */
class HttpRequestHandler extends HttpSocketSession {
    final LocalHttpServerService service;

    HttpRequestHandler(LocalHttpServerService service, Socket socket) {
        super(socket);
        this.service = service;
        start();
    }

    @Override
    void respond(String uri, Properties header, OutputStream out) throws IOException {
        SmbDeviceInfo response = service.buildResponse(uri, header);
        writeHead(out, response.name, response.host, response.properties);
        if (response.connection != null) {
            response.connection.open();
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = response.connection.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                response.connection.close();
            }
        }
    }
}
