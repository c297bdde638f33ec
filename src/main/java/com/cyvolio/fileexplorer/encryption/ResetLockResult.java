/*
 * Event posted after a lock reset: a status code and a call name.
 */
package com.cyvolio.fileexplorer.encryption;

public class ResetLockResult {
    public int status;
    public String method;
}
