/*
 * Accepts client connections on the owner's server socket in an endless loop and swaps in a new
 * HttpRequestHandler for each one. If the previous handler is still running, it is stopped first
 * and polled until it reports stopped. The loop ends only when accept or the sleep throws.
 */
package com.cyvolio.fileexplorer.smb;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

class AcceptTask implements Runnable {

	final LocalHttpServerService owner;

	AcceptTask(LocalHttpServerService localHttpServerService) {
		owner = localHttpServerService;
	}

	@Override
	public void run() {
		Socket socket;

		try {
			Log.d(owner.tag, "Server Socket is Created, waiting for client to connect");
			while (true) {
				socket = owner.serverSocket.accept();
				Log.d(owner.tag, "client connected to " + socket.getPort() + ", start HttpSession");

				// If the previous HttpSession is still running, stop it first.
				if (owner.sessionHandler != null && owner.sessionHandler.isRunning()) {
					Log.d(owner.tag, "Previous HttpSession is detected, try to stop it");
					owner.sessionHandler.stop();
					// Polls every 500 ms, so the new handler is not created until isRunning
					// returns false.
					while (owner.sessionHandler.isRunning()) {
						Thread.sleep(500);
					}
					Log.d(owner.tag, "Previous HttpSession is stopped");
				}

				owner.sessionHandler = new HttpRequestHandler(owner, socket);
				Log.d(owner.tag, "HttpSession is started");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
