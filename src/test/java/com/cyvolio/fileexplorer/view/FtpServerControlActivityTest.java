/*
 * Runs the FTP server end to end. The control screen's toggle requests FTPServerService, the test
 * builds and starts that service itself, and then it connects over real sockets to log in, list
 * and download a file before toggling the server off. The port, user and password are written to
 * the default shared preferences first, and the served root points at a temporary folder that
 * holds notes.txt. The status and address texts are checked only after the main looper has idled.
 */
package com.cyvolio.fileexplorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FTPServerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class FtpServerControlActivityTest {
    /**
     * Temporary folder used as the FTP root and deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reader for the control connection's replies. It is set once the socket opens and is used by
     * reply().
     */
    private BufferedReader control;
    /**
     * Output side of the control connection, used by send().
     */
    private OutputStream commands;

    @Test
    public void startsServerListsAndFetchesFileThenStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Binding to port 0 gets a free port from the system. The socket is then closed so the
        // server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The port is stored as text. User "joe" and password "secret" are the login that the
        // session below uses.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("portNum", "" + port)
                .putString("username", "joe").putString("password", "secret").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Confines the server's view of the file system to the temporary folder.
        org.swiftp.Defaults.chrootDir = tmp.getRoot().getPath();
        try (FileOutputStream out = new FileOutputStream(tmp.newFile("notes.txt"))) {
            out.write("shared over ftp".getBytes("UTF-8"));
        }

        ActivityController<FtpServerControlActivity> screen =
                Robolectric.buildActivity(FtpServerControlActivity.class).setup();
        FtpServerControlActivity activity = screen.get();
        TextView status = activity.findViewById(R.id.ftp_status);
        assertEquals(app.getString(R.string.ftp_off), status.getText().toString());

        activity.findViewById(R.id.ftp_toggle).performClick();
        // Robolectric records the start request instead of running the service, so the test builds
        // the service from that intent and delivers the start command itself.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<FTPServerService> service =
                Robolectric.buildService(FTPServerService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FTPServerService.isRunning());
        assertEquals(app.getString(R.string.ftp_on), status.getText().toString());
        String url = "ftp://127.0.0.1:" + port + "/";
        assertEquals(app.getString(R.string.ftp_address, url),
                ((TextView) activity.findViewById(R.id.ftp_address)).getText().toString());

        try (Socket socket = new Socket("127.0.0.1", port)) {
            control = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            commands = socket.getOutputStream();
            reply("220");
            send("USER joe", "331");
            send("PASS secret", "230");
            send("TYPE I", "200");
            // NLST returns the names in the root over a data connection, and RETR returns the
            // file's bytes.
            assertTrue(transfer("NLST").contains("notes.txt"));
            assertEquals("shared over ftp", transfer("RETR notes.txt"));
            send("QUIT", "221");
        }

        activity.findViewById(R.id.ftp_toggle).performClick();
        // Toggling off requests that the service stop. destroy is then called by hand, in place of
        // the system.
        assertEquals(FTPServerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FTPServerService.isRunning());
        assertEquals(app.getString(R.string.ftp_off), status.getText().toString());
        screen.pause().stop().destroy();
    }

    /** PASV, then the command; returns what the data connection carried. */
    private String transfer(String command) throws Exception {
        String pasv = send("PASV", "227");
        String[] parts = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
        // The PASV reply ends with six numbers, four for the address and two for the port. The
        // port is high * 256 + low, so (127,0,0,1,200,10) gives 200 * 256 + 10 = 51210.
        int dataPort = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
        // The data connection is opened before the command is sent, so the server can stream the
        // transfer to it.
        try (Socket data = new Socket("127.0.0.1", dataPort)) {
            send(command, "150");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = data.getInputStream();
            byte[] buffer = new byte[4096];
            // Reads until the server closes the data connection and read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The 226 reply confirms that the transfer completed.
            reply("226");
            return bytes.toString("UTF-8");
        }
    }

    private String send(String command, String expected) throws Exception {
        // FTP commands end with CRLF.
        commands.write((command + "\r\n").getBytes("UTF-8"));
        commands.flush();
        return reply(expected);
    }

    private String reply(String expected) throws Exception {
        String line = control.readLine();
        // In a multi-line reply, every line but the last has '-' after the three-digit code, as in
        // "230-Welcome", so lines are skipped until the final one.
        while (line.length() > 3 && line.charAt(3) == '-') {
            line = control.readLine();
        }
        // The reply line serves as the assertion message, so a failure shows what the server
        // actually answered.
        assertTrue(line, line.startsWith(expected));
        return line;
    }
}
