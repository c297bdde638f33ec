/*
 * Discovers SMB hosts on the local network and reports them to a Handler. run() resolves the
 * master browser of the workgroup WORKGROUP or, failing that, MSHOME, then browses the SMB root
 * anonymously. For each domain found it resolves that domain's master browser and lists its
 * servers as "name:://ip/" strings. Every NetBIOS address passes through isValidIp, which reads
 * the Wi-Fi IPv4 address afresh and pings the candidate, so each check blocks on a child process.
 * The result list is posted from a finally block, so the Handler gets a message even after an
 * early return or exception.
 */
package com.cyvolio.fileexplorer.smb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jcifs.Config;
import jcifs.netbios.NbtAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Search the smb devices under the same subnet.
 */
public class SmbDeviceSearchRunnable implements Runnable {

    /**
     * Message.what of the single completion message; receivers should match on it.
     */
    public static final int SMB_DEVICE_SEARCH_DONE_WHAT = 1000;

    /**
     * Bundle key under which the ArrayList of found server strings is stored.
     */
    public static final String SMB_DEVICE_SEARCH_MESSAGE_KEY = "searched_smb";

    private static final String TAG = "SmbDeviceSearchRunnable";

    /**
     * Receives the result message; run() posts to it from whatever thread executes this runnable.
     */
    private Handler mHandler;

    public SmbDeviceSearchRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        // Declared outside the try so the finally block can post whatever was gathered, even a
        // partial or empty list.
        ArrayList<String> servers = new ArrayList<String>();
        try {
            Log.i(TAG, "start");
            String localIP = getLocalIP();
            Log.i(TAG, "localIP: " + localIP);
            if (localIP != null) {
                // jcifs Config properties are process-wide, so these settings also apply to any
                // other jcifs use in the app; binding laddr keeps traffic on the Wi-Fi address.
                Config.setProperty("jcifs.smb.client.laddr", localIP);
            }
            // Two retries with a 2000 ms timeout bound each NetBIOS name query, and broadcast
            // resolution is tried before LMHOSTS, WINS and DNS.
            Config.setProperty("jcifs.netbios.retryCount", "2");
            Config.setProperty("jcifs.netbios.retryTimeout", "2000");
            Config.setProperty("jcifs.resolveOrder", "BCAST,LMHOSTS,WINS,DNS");
            Log.i(TAG, "begin to search!");
            // 0x1d is the NetBIOS suffix of a workgroup's master browser; null here means the
            // query threw UnknownHostException.
            NbtAddress[] workgroupAddrs = getWorkgroupByName("WORKGROUP");
            if (workgroupAddrs == null) {
                Log.i(TAG, "Fail to find workgroup WORKGROUP");
                workgroupAddrs = getWorkgroupByName("MSHOME");
                if (workgroupAddrs == null) {
                    Log.i(TAG, "Fail to find workgroup MSHOME");
                    // Returning here still runs finally, which posts an empty list.
                    return;
                }
            }
            // Only the first address that passes isValidIp is used; the loop breaks after browsing
            // once.
            for (NbtAddress address : workgroupAddrs) {
                if (isValidIp(address.getHostAddress())) {
                    Log.i(TAG, "try to list all domains: " + address.getHostAddress());
                    servers.addAll(listDomain(address));
                    Log.i(TAG, "finish to list all domains: " + address.getHostAddress());
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        } finally {
            Message msg = mHandler.obtainMessage(SMB_DEVICE_SEARCH_DONE_WHAT);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(SMB_DEVICE_SEARCH_MESSAGE_KEY, servers);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    private List<String> listDomain(NbtAddress workgroupDomainAddr) {
        List<String> servers = new ArrayList<String>();
        try {
            // Lists the entries at the SMB root prefix anonymously; getDomainIp later strips the
            // last character of each name, expecting a trailing '/'.
            SmbFile smbFile = new SmbFile(SmbConstants.SMB_PATH_PREFIX,
                    NtlmPasswordAuthentication.ANONYMOUS);
            SmbFile[] domains = smbFile.listFiles();
            for (SmbFile domain : domains) {
                Log.i(TAG, "find domain: " + domain.getName());
                String domainIp = getDomainIp(domain);
                if (domainIp != null) {
                    Log.i(TAG, String.format("try to list domain: name(%s) ip(%s)", domain.getName(),
                            domainIp));
                    servers.addAll(listServer(domainIp));
                    Log.i(TAG, String.format("finish to list domain: name(%s) ip(%s)", domain.getName(),
                            domainIp));
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SmbException e) {
            e.printStackTrace();
        }
        return servers;
    }

    private List<String> listServer(String domainIp) {
        List<String> servers = new ArrayList<String>();
        try {
            // The URL is the root prefix with every lowercase 's' turned to 'S', followed by the
            // domain master browser's IP.
            SmbFile smbFile = new SmbFile(
                    SmbConstants.SMB_PATH_PREFIX.replace('s', 'S') + domainIp,
                    NtlmPasswordAuthentication.ANONYMOUS);
            SmbFile[] files = smbFile.listFiles();
            for (SmbFile file : files) {
                String ip = getIp(file);
                String name = file.getName();
                // Entries that don't resolve, or whose name is one character or less (such as a
                // bare '/'), are skipped.
                if (ip == null || name == null || name.length() <= 1) {
                    Log.i(TAG, "Fail to get ip for " + name);
                    continue;
                }

                if (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }

                servers.add(name + ":://" + ip + "/");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SmbException e) {
            e.printStackTrace();
        }
        return servers;
    }

    private String getDomainIp(SmbFile domain) {
        String domainIp = null;
        // A one-character name would leave an empty string after stripping the trailing '/'.
        if (domain.getName().length() <= 1) {
            return domainIp;
        }

        try {
            // Strip the trailing '/' and resolve the domain master browser (0x1d)
            NbtAddress[] domainAddrs = NbtAddress.getAllByName(
                    domain.getName().substring(0, domain.getName().length() - 1),
                    0x1d, null, null);
            for (NbtAddress domainAddress : domainAddrs) {
                if (isValidIp(domainAddress.getHostAddress())) {
                    domainIp = domainAddress.getHostAddress();
                    break;
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return domainIp;
    }

    private NbtAddress[] getWorkgroupByName(String name) {
        NbtAddress[] workgroupAddrs = null;
        try {
            workgroupAddrs = NbtAddress.getAllByName(name, 0x1d, null, null);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return workgroupAddrs;
    }

    private String getIp(SmbFile file) {
        String ip = null;
        Log.i(TAG, "get ip for " + file.getName());
        try {
            // Suffix 0 resolves the host's workstation name as returned by getServer().
            NbtAddress[] addrs = NbtAddress.getAllByName(file.getServer(), 0, null, null);
            if (addrs == null) {
                return ip;
            }
            for (NbtAddress address : addrs) {
                if (isValidIp(address.getHostAddress())) {
                    ip = address.getHostAddress();
                    break;
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    private boolean isValidIp(String ip) {
        boolean isValid = false;
        // The local address is looked up again on each call; with no Wi-Fi IPv4 address every
        // candidate is rejected.
        String localIp = getLocalIP();
        if (localIp != null) {
            String[] part = localIp.split("\\.");
            String domain = part[0] + "." + part[1];
            isValid = ip.startsWith(domain) && testIp(ip);
        }

        return isValid;
    }

    private static boolean testIp(String ip) {
        Log.i(TAG, "test ip: " + ip);
        boolean isSuccess = true;
        Runtime run = Runtime.getRuntime();
        Process p = null;
        try {
            // Blocks until ping exits; the second waitFor below returns the same exit code at
            // once.
            p = run.exec("ping -c 1 " + ip);
            Log.i(TAG, "p.waitFor(): " + p.waitFor());
            if (p.waitFor() != 0) {
                Log.i(TAG, "p exitValue: " + p.exitValue());
                // Only exit status 1 counts as unreachable; other non-zero statuses and exceptions
                // leave the result true.
                if (p.exitValue() == 1) {
                    Log.i(TAG, "test ip failed");
                    isSuccess = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing all three streams before destroy releases the pipes held for the child
            // process.
            if (p != null) {
                try {
                    p.getOutputStream().close();
                    p.getInputStream().close();
                    p.getErrorStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                p.destroy();
            }
        }
        return isSuccess;
    }

    private String getLocalIP() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en != null && en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                // Only interfaces whose name starts with "wlan" are checked, and the first IPv4
                // address found is returned. If none is found the result is null, which makes
                // run() skip setting laddr and makes isValidIp reject everything.
                if (nif != null && nif.getName() != null && nif.getName().startsWith("wlan")) {
                    Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress ip = inetAddresses.nextElement();
                        if (ip instanceof Inet4Address) {
                            return ip.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

}
