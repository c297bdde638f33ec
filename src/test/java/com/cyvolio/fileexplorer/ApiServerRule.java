package com.cyvolio.fileexplorer;

import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;
import com.cyvolio.stubserver.ApiServer;

import org.junit.rules.ExternalResource;

/**
 * The server replacement (stubs/) for one test: started on a free port before it, with the app's
 * requests pointed at it, and stopped after it.
 */
public class ApiServerRule extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(FileExplorerRequestBase.SERVER_URL_PROPERTY, server.getBaseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(FileExplorerRequestBase.SERVER_URL_PROPERTY);
        server.stop();
    }
}
