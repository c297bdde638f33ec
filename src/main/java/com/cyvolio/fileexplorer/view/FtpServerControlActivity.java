/*
 * Keeps the screen in step with FTPServerService while it is in the foreground. onResume registers
 * the Wi-Fi receiver and the event bus and then reads the current state; onPause undoes both in
 * reverse order. An FtpChange is not drawn here but handed to FtpServerHandler as an empty
 * message. refreshServerState takes the running flag, the server URL and the Wi-Fi state from
 * FTPServerService's static methods and sets the labels and visibilities from them.
 */
package com.cyvolio.fileexplorer.view;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FTPServerService;

import de.greenrobot.event.EventBus;

/**
 * The FTP server screen, opened by the home screen's FTP command: shows whether the server runs,
 * its address and the Wi-Fi state; starts/stops it (FtpToggleClickListener), opens its settings
 * and the Wi-Fi settings. Wi-Fi broadcasts and the service's FtpChange refresh the state.
 */
public class FtpServerControlActivity extends BaseActivity {
    final Logger logger = new Logger();
    /**
     * Receives the empty message posted for each FtpChange.
     */
    final FtpServerHandler handler = new FtpServerHandler(this);
    private final WifiStatusReceiver wifiReceiver = new WifiStatusReceiver(this);
    private TextView statusView;
    private TextView addressView;
    private TextView wifiStateView;
    private Button toggleButton;

    /** Messages of this screen: a toast for the user, the rest to the log. */
    class Logger {
        void showMessage(String message) {
            Toast.makeText(FtpServerControlActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        void log(int priority, String message) {
            Log.println(priority, "FtpServerControl", message);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ftp_server_control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = (TextView) findViewById(R.id.ftp_status);
        addressView = (TextView) findViewById(R.id.ftp_address);
        wifiStateView = (TextView) findViewById(R.id.ftp_wifi_state);
        toggleButton = (Button) findViewById(R.id.ftp_toggle);
        toggleButton.setOnClickListener(new FtpToggleClickListener(this));
        findViewById(R.id.ftp_settings).setOnClickListener(new FtpSettingsClickListener(this));
        findViewById(R.id.ftp_wifi_settings).setOnClickListener(new WifiSettingsClickListener(this));
        findViewById(R.id.close).setOnClickListener(new FtpCloseClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receivers are registered before the state is read, so a change that happens in
        // between still arrives as an event. The state is read again on every resume because
        // broadcasts and events are not received while paused.
        registerReceiver(wifiReceiver, filter);
        EventBus.getDefault().register(this);
        refreshServerState();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wifiReceiver);
        super.onPause();
    }

    /**
     * EventBus calls this on the main thread for each FtpChange posted while the screen is
     * registered. The change is forwarded as empty message 0 to handler instead of being drawn
     * here.
     */
    public void onEventMainThread(FtpChange change) {
        logger.log(Log.DEBUG, "FTP server running: " + change.isRunning());
        handler.sendEmptyMessage(0);
    }

    void refreshServerState() {
        boolean running = FTPServerService.isRunning();
        statusView.setText(running ? R.string.ftp_on : R.string.ftp_off);
        toggleButton.setText(running ? R.string.ftp_stop : R.string.ftp_start);
        String url = FTPServerService.getServerUrl();
        // With no URL the address line is emptied and hidden; otherwise its text is the
        // ftp_address format filled with the URL.
        addressView.setText(url == null ? "" : getString(R.string.ftp_address, url));
        addressView.setVisibility(url == null ? View.GONE : View.VISIBLE);
        // The Wi-Fi warning is visible only while FTPServerService reports Wi-Fi as off.
        wifiStateView.setVisibility(FTPServerService.isWifiEnabled() ? View.GONE : View.VISIBLE);
    }

    /** Runs before the toggle starts the service: hands the server state its context. */
    void prepareServer() {
        // The application context is passed rather than the activity, so the stored context does
        // not hold on to this screen.
        org.swiftp.Globals.setContext(getApplicationContext());
    }
}
