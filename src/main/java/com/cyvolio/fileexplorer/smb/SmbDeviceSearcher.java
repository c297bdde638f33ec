/*
 * Searches the local Wi-Fi network for SMB servers through NetBIOS and reports them to a Handler.
 * run ties jcifs to the wlan IPv4 address and looks up the master browser for WORKGROUP, falling
 * back to MSHOME. For the first of those addresses that passes the subnet check, it lists domains,
 * then each domain's servers, and collects strings of the form "name:://ip/". The finally block in
 * run sends exactly one result message per run, even after an exception or an early return, so the
 * list may be empty. Subnet checks run the system ping, so a search blocks for network and process
 * timeouts.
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

public class SmbDeviceSearcher implements Runnable {

    public static final int SEARCH_RESULT_WHAT = 1000;
    public static final String SEARCHED_SMB_KEY = "searched_smb";
    
    private static final String LOG_TAG = "SmbDeviceSearchRunnable";

    private Handler resultHandler;

    public SmbDeviceSearcher(Handler handler) {
        resultHandler = handler;
    }

    @Override
    public void run() {

        ArrayList<String> device_list = new ArrayList<String>();

        try {
            Log.i(LOG_TAG, "start");

            String local_ip = getWifiIpAddress();
            Log.i(LOG_TAG, "localIP: " + local_ip);
            if (null != local_ip) {
                // Config is process-wide static state in jcifs, so these settings also apply to
                // every other jcifs call in the app. When there is no wlan address, the local
                // address setting is left as it was before.
                Config.setProperty("jcifs.smb.client.laddr", local_ip); // 只连接WIFI
            }
            Config.setProperty("jcifs.netbios.retryCount", "2");
            // Two retries with a 2000 ms timeout bound how long each NetBIOS name lookup below can
            // take. The resolve order tries broadcast first.
            Config.setProperty("jcifs.netbios.retryTimeout", "2000");
            Config.setProperty("jcifs.resolveOrder", "BCAST,LMHOSTS,WINS,DNS");

            Log.i(LOG_TAG, "begin to search!");

            // 0x1D is the NetBIOS suffix for a workgroup's master browser. lookupWorkgroup returns
            // null when the name cannot be resolved.
            NbtAddress[] root_addressses = lookupWorkgroup("WORKGROUP");
            if (null == root_addressses) {
                Log.i(LOG_TAG, "Fail to find workgroup WORKGROUP");

                root_addressses = lookupWorkgroup("MSHOME");
                if (null == root_addressses) {
                    Log.i(LOG_TAG, "Fail to find workgroup MSHOME");
                    // This return still runs the finally block, so the handler receives an empty
                    // list.
                    return;
                }
            }

            // Each check may start a ping. Only the first address that passes is searched, because
            // the return ends the loop after one listing.
            for (NbtAddress iAddress : root_addressses) {
                if (isInLocalSubnet(iAddress.getHostAddress())) {
                    Log.i(LOG_TAG, "try to list all domains: " + iAddress.getHostAddress());
                    device_list.addAll(listDomains(iAddress));
                    Log.i(LOG_TAG, "finish to list all domains: " + iAddress.getHostAddress());
                    return;
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "error: " + e.getMessage());
        } finally {
            // The message is sent from finally, so the caller always gets SEARCH_RESULT_WHAT with
            // SEARCHED_SMB_KEY present, whether the search succeeded, failed or returned early.
            Message msg = resultHandler.obtainMessage(SEARCH_RESULT_WHAT);
            Bundle data = new Bundle();
            data.putStringArrayList(SEARCHED_SMB_KEY, device_list);
            msg.setData(data);

            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Lists domains anonymously; stock jcifs asks the network's master browser for "smb://", so the
     * root host is not used. A failure part-way returns whatever was collected up to that point.
     */
    private List<String> listDomains(NbtAddress rootAddress) {
        List<String> ips = new ArrayList<String>();
        SmbFile sFile;

        try {
            sFile = new SmbFile("smb://",
                    NtlmPasswordAuthentication.ANONYMOUS);
            for (SmbFile domain : sFile.listFiles()) {
                Log.i(LOG_TAG, "find domain: " + domain.getName());

                // A domain whose master browser has no reachable address in the local subnet is
                // skipped without adding anything.
                String ip = resolveDomainIp(domain);
                if (ip != null) {
                    Log.i(LOG_TAG,
                            String.format("try to list domain: name(%s) ip(%s)", domain.getName(),
                                    ip));

                    ips.addAll(listShares(ip));

                    Log.i(LOG_TAG,
                            String.format("finish to list domain: name(%s) ip(%s)",
                                    domain.getName(), ip));
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SmbException e) {
            e.printStackTrace();
        }

        return ips;
    }

    private List<String> listShares(String domainHostAddress) {
        List<String> shares = new ArrayList<String>();
        SmbFile sFile;
        try {
            sFile = new SmbFile("Smb://" + domainHostAddress,
                    NtlmPasswordAuthentication.ANONYMOUS);
            SmbFile[] servers = sFile.listFiles();
            for (SmbFile server : servers) {

                String ip = resolveServerIp(server);
                String name = server.getName();

                if (null != ip && null != name && name.length() > 1) {
                    if (name.endsWith("/")) {
                        name = name.substring(0, name.length() - 1);
                    }

                    shares.add(name + ":://" + ip + "/");
                } else {
                    Log.i(LOG_TAG, "Fail to get ip for " + name);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SmbException e) {
            e.printStackTrace();
        }

        return shares;
    }

    /**
     * Domain names from jcifs end with "/", so the last character is cut off before the 0x1D
     * lookup. An unresolvable name, or no address in the subnet, gives null.
     */
    private String resolveDomainIp(SmbFile domain) {
        String ip = null;
        if (domain.getName().length() > 1) {
            try {
                NbtAddress[] server_addressses = NbtAddress.getAllByName(domain.getName().substring(0, domain.getName().length() - 1), 0x1D, null,
                        null);
                for (NbtAddress address : server_addressses) {
                    if (isInLocalSubnet(address.getHostAddress())) {
                        return address.getHostAddress();
                    }
                }
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
        }
        
        return ip;
    }

    private NbtAddress[] lookupWorkgroup(String workgroup) {
        NbtAddress[] root_addressses = null;

        try {
            root_addressses = NbtAddress.getAllByName(workgroup, 0x1D, null, null);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        return root_addressses;
    }

    /**
     * Looks up the server's host name with the 0x00 suffix and returns the first address that
     * passes isInLocalSubnet, or null when none does or the name cannot be resolved.
     */
    private String resolveServerIp(SmbFile server) {
        String ip = null;
        Log.i(LOG_TAG, "get ip for " + server.getName());
        try {

            NbtAddress[] server_addressses = NbtAddress.getAllByName(server.getServer(), 0x00, null,
                    null);

            if (null != server_addressses) {
                for (NbtAddress address : server_addressses) {
                    if (isInLocalSubnet(address.getHostAddress())) {
                        return address.getHostAddress();
                    }
                }
            }

        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        return ip;
    }

    private boolean isInLocalSubnet(String shareIp) {
        final char DELIMITER = '.';
        boolean isInLocal = false;

        String localIP = getWifiIpAddress();
        if (null != localIP) {
            String[] local_sectors = localIP.split("\\" + DELIMITER);
            if (shareIp.startsWith(local_sectors[0] + DELIMITER + local_sectors[1])
                    && pingHost(shareIp)) {
                return true;
            }
        }

        return isInLocal;
    }

    // Only an exit value of 1 counts as unreachable; any other outcome is treated as reachable
    private static boolean pingHost(String host) {
        boolean success = true;
        Runtime runtime = Runtime.getRuntime();

        Log.i(LOG_TAG, "test ip: " + host);

        Process p = null;
        try {
            // Sends a single echo request through the system ping binary and blocks until the
            // process exits. Failing to start the process lands in the catch, which also counts as
            // reachable.
            p = runtime.exec("ping -c 1 " + host);
            Log.i(LOG_TAG, "p.waitFor(): " + p.waitFor());

            if (p.waitFor() == 0) {
                success = true;
            } else {
                Log.i(LOG_TAG, "p exitValue: " + p.exitValue());

                if (p.exitValue() == 1) {
                    Log.i(LOG_TAG, "test ip failed");
                    success = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = true;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }

        return success;
    }

    /**
     * Returns the first IPv4 address on the first interface, in enumeration order, whose name
     * starts with "wlan". It returns null when there is no such interface or the interfaces cannot
     * be read.
     */
    private String getWifiIpAddress() {

        try {

            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();

            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                NetworkInterface nInterface = networkInterfaces.nextElement();
                if (nInterface != null && nInterface.getName() != null
                        && nInterface.getName().startsWith("wlan")) {

                    for (Enumeration<InetAddress> enumIpAddr = nInterface.getInetAddresses(); enumIpAddr
                            .hasMoreElements();) {

                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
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
