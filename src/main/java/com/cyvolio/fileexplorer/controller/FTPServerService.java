/*
 * Starts and stops an in-process FTP server. onStartCommand starts it only when none is running.
 * startServer reads the port and account from default preferences, builds one listener and one
 * user with write permission, starts the server and records its URL. If startup fails, it records
 * the error, clears the server and stops the service. The server and URL are static, so isRunning
 * and getServerUrl answer from anywhere in the process while the service object lives. Each start
 * attempt posts FtpChange with the real running state, and onDestroy stops the server and posts
 * false.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.view.FtpChange;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.swiftp.Defaults;
import org.swiftp.Globals;

import java.io.File;
import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Runs the FTP server (Apache FtpServer) rooted at the folder the FTP screen chose
 * (Globals.getChrootDir, else Defaults.chrootDir), on the port and with the account of the FTP
 * settings (default preferences "portNum", "username", "password"; with no account set, anyone
 * logs in as "anonymous"). It listens on the Wi-Fi address, or on loopback when there is none.
 * Each start or stop is posted as FtpChange.
 */
public class FTPServerService extends Service {
    public static final String PORT_KEY = "portNum";
    public static final int DEFAULT_PORT = 2121;
    private static final String TAG = "FTPServerService";

    /**
     * Null before the first start, after a failed start and after onDestroy.
     */
    private static FtpServer server;
    private static String serverUrl;

    /**
     * A non-null server can still be stopped, so both checks are needed.
     */
    public static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    public static boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) FileExplorerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /** ftp://address:port/ of the running server, or null. */
    public static String getServerUrl() {
        // serverUrl is not cleared on stop, so isRunning gates it.
        return isRunning() ? serverUrl : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isRunning()) {
            startServer();
        }
        // With START_STICKY the system restarts a killed service and calls this again, which
        // restarts the server.
        return START_STICKY;
    }

    private void startServer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int port = DEFAULT_PORT;
        try {
            // The port is stored as a string. For example, " 2221 " trims to 2221, while "abc"
            // keeps the default 2121.
            port = Integer.parseInt(prefs.getString(PORT_KEY, String.valueOf(DEFAULT_PORT)).trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad port setting, using " + DEFAULT_PORT);
        }
        File root = Globals.getChrootDir() != null ? Globals.getChrootDir() : new File(Defaults.chrootDir);
        String host = getWifiAddress();
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        try {
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress(host);
            listener.setPort(port);
            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener.createListener());
            BaseUser user = new BaseUser();
            // An account needs both values. A user name with an empty password still gives
            // anonymous access with a null password.
            boolean hasAccount = FileUtils.isNotEmpty(username) && FileUtils.isNotEmpty(password);
            user.setName(hasAccount ? username : "anonymous");
            user.setPassword(hasAccount ? password : null);
            user.setHomeDirectory(root.getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            server = factory.createServer();
            server.start();
            serverUrl = "ftp://" + host + ":" + port + "/";
            Log.i(TAG, "FTP server started at " + serverUrl + " on " + root);
        } catch (Exception e) {
            Log.e(TAG, "FTP server failed to start", e);
            Globals.setLastError(e.getMessage());
            // Clearing the server makes isRunning false, so the event below reports the failure.
            server = null;
            stopSelf();
        }
        // Posted after both success and failure, so the FTP screen always learns the outcome.
        EventBus.getDefault().post(new FtpChange(isRunning()));
    }

    /** The Wi-Fi address other devices reach, or 127.0.0.1 without one. */
    private String getWifiAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        // Zero means no Wi-Fi connection or no address yet.
        if (ip == 0) {
            return "127.0.0.1";
        }
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    @Override
    public void onDestroy() {
        // Only a server that exists is stopped and announced, so a failed start does not post a
        // second false.
        if (server != null) {
            server.stop();
            server = null;
            Log.i(TAG, "FTP server stopped");
            EventBus.getDefault().post(new FtpChange(false));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start and stop.
        return null;
    }
}
