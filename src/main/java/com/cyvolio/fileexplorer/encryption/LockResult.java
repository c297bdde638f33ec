/*
 * Event carrying the outcome of a lock info request: status code plus stored password and mail.
 */
package com.cyvolio.fileexplorer.encryption;

public class LockResult {
    public String mail;
    public String password;
    public int code;
}
