/*
 * Runs a real smbd, started once for the class, that serves a writable guest share of a temporary
 * folder, then drives the app's SMB operations and its local HTTP streaming service against that
 * share. startSamba writes an smb.conf, picks a free port, launches the daemon and polls until the
 * port accepts connections. Only then does it set the public server and shareDir values, which
 * other classes read, and the private share URL. Each test checks results both over SMB and
 * directly in shareDir on disk. stopSamba ends the daemon and deletes the whole temporary tree.
 */
package com.cyvolio.fileexplorer.smb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jcifs.smb.SmbFile;

/**
 * Runs against Debian's samba (apt-get install -y samba): smbd serves a guest share of a temp
 * folder, SMB1 allowed, on 127.0.0.1 and a free port (view.SmbBrowserTest starts it too).
 */
@RunWith(RobolectricTestRunner.class)
public class SmbShareTest {
    /**
     * Root of everything smbd uses: the config, smbd.log, its state directories and the shared
     * folder. stopSamba deletes it as a unit.
     */
    private static File serverDir;
    public static File shareDir;
    private static Process smbd;
    /** "//127.0.0.1:port", whose share is "//127.0.0.1:port/share". */
    public static String server;
    private static String share;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startSamba() throws Exception {
        serverDir = Files.createTempDirectory("smbd").toFile();
        shareDir = new File(serverDir, "share");
        StringBuilder conf = new StringBuilder("[global]\nserver role = standalone server\n"
                + "server min protocol = NT1\nntlm auth = yes\nmap to guest = Bad User\n"
                + "guest account = " + System.getProperty("user.name") + "\n"
                + "interfaces = 127.0.0.1\nbind interfaces only = yes\ndisable netbios = yes\n"
                + "load printers = no\nprintcap name = /dev/null\ndisable spoolss = yes\n");
        // Each directory is named after the first word of its parameter, so "lock directory"
        // becomes serverDir/lock and "ncalrpc dir" becomes serverDir/ncalrpc. mkdirs must return
        // true, which holds in a freshly created temporary directory.
        for (String name : new String[] {"lock directory", "state directory", "cache directory",
                "pid directory", "private dir", "ncalrpc dir"}) {
            File dir = new File(serverDir, name.split(" ")[0]);
            assertTrue(dir.mkdirs());
            conf.append(name).append(" = ").append(dir).append('\n');
        }
        int port;
        // Binding port 0 lets the OS choose a free port. The socket closes at the end of the try
        // block, so smbd can then bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        conf.append("smb ports = ").append(port).append("\n[share]\npath = ").append(shareDir)
                .append("\nguest ok = yes\nread only = no\n");
        assertTrue(shareDir.mkdirs());
        File confFile = new File(serverDir, "smb.conf");
        Files.write(confFile.toPath(), conf.toString().getBytes("UTF-8"));
        // Falls back to a PATH lookup when smbd is not installed at the usual location.
        String smbdPath = new File("/usr/sbin/smbd").exists() ? "/usr/sbin/smbd" : "smbd";
        // -F keeps smbd in the foreground, so the returned Process is the server itself and
        // destroy() stops it. Debug output and stderr go together into smbd.log.
        smbd = new ProcessBuilder(smbdPath, "-F", "--debug-stdout", "-s", confFile.getPath())
                .redirectErrorStream(true).redirectOutput(new File(serverDir, "smbd.log")).start();
        // Retries a connect every 100 ms and gives up after 100 failed attempts (about 10 s), or
        // at once if smbd has already exited.
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                assertTrue("smbd did not start", i < 100 && smbd.isAlive());
                Thread.sleep(100);
            }
        }
        // Set only after the port answers, so tests never see a URL for a server that is not up.
        server = "//127.0.0.1:" + port;
        share = server + "/share";
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        smbd.destroy();
        // Waiting for the process to exit ensures it is gone before its files are deleted.
        smbd.waitFor();
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(serverDir.toPath())) {
            // Reverse path order puts children before their parents, so every directory is already
            // empty when its own delete runs.
            paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    @Test
    public void writesListsReadsAndEditsTheShare() throws Exception {
        String folder = share + "/work";
        assertTrue(SmbFileOperations.createSmbDirectory(folder));
        File local = tmp.newFile("report.txt");
        Files.write(local.toPath(), "quarterly".getBytes("UTF-8"));
        assertTrue(SmbFileOperations.uploadFiles(local.getPath(), folder).isEmpty());
        assertTrue(SmbFileOperations.createSmbDirectory(folder + "/docs"));
        File workDir = new File(shareDir, "work");
        assertEquals("quarterly", new String(Files.readAllBytes(new File(workDir, "report.txt").toPath()), "UTF-8"));

        List<FileInfo> listed = new ArrayList<>();
        // jcifs treats a URL as a directory only when it ends with '/'. Without the slash,
        // listFiles would not list the folder's contents.
        for (SmbFile entry : new SmbFile("smb:" + folder + "/").listFiles()) {
            listed.add(FileUtils.createSmbFileInfo(entry));
        }
        // The folder holds report.txt and the docs directory. The listing order is not fixed, so
        // the next line picks whichever entry is the report.
        assertEquals(2, listed.size());
        FileInfo report = listed.get(listed.get(0).fileName.equals("report.txt") ? 0 : 1);
        // 9 is the byte length of "quarterly".
        assertEquals(9, report.size);
        assertEquals(2, report.status);

        File copy = new File(tmp.getRoot(), "copy.txt");
        assertTrue(SmbFileOperations.downloadSmbFiles(RuntimeEnvironment.getApplication(), report.path, copy).isEmpty());
        assertEquals("quarterly", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        assertTrue(SmbFileOperations.copySmbFile(report.path, folder + "/docs"));
        assertTrue(new File(workDir, "docs/report.txt").isFile());
        assertTrue(SmbFileOperations.renameSmbFile(report, "final.txt"));
        assertTrue(SmbFileOperations.deleteSmbFile("smb:" + folder + "/docs"));
        // Once docs is deleted and report.txt is renamed, final.txt must be the only entry left in
        // the work folder.
        assertEquals(Arrays.asList("final.txt"), Arrays.asList(workDir.list()));
    }

    @Test
    public void streamsAShareFileWithARangeRequest() throws Exception {
        // (byte)(i * 31) gives each offset a content that changes from byte to byte, so a body
        // taken from the wrong start would not match.
        byte[] clip = new byte[100000];
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) (i * 31);
        }
        Files.write(new File(shareDir, "clip.mp4").toPath(), clip);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LocalHttpServerService.class)
                .putExtra("filePath", "smb:" + share + "/clip.mp4");
        ServiceController<LocalHttpServerService> service =
                Robolectric.buildService(LocalHttpServerService.class, start).create().startCommand(0, 1);
        try {
            // Port 7878 is where the service listens. The path's last segment matches the file
            // name given in the filePath extra.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:7878/clip.mp4").openConnection();
            // An open-ended range from 40000 over a 100000-byte file yields a 206 response of
            // 100000 - 40000 = 60000 bytes. The Content-Range ends at 99999, the last index, and
            // the .mp4 name is what video/mp4 is checked against.
            connection.setRequestProperty("Range", "bytes=40000-");
            assertEquals(206, connection.getResponseCode());
            assertEquals("60000", connection.getHeaderField("Content-Length"));
            assertEquals("bytes 40000-99999/100000", connection.getHeaderField("Content-Range"));
            assertEquals("video/mp4", connection.getContentType());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            assertArrayEquals(Arrays.copyOfRange(clip, 40000, clip.length), body.toByteArray());
        } finally {
            // Destroyed in finally so the service is torn down even when an assertion fails.
            service.destroy();
        }
    }
}
