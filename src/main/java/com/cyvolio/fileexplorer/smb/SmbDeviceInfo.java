/*
 * Describes one SMB device by name, host and the SmbFileReader used to reach it, with a Properties
 * bag for extra key-value attributes.
 */
package com.cyvolio.fileexplorer.smb;

import java.util.Properties;

public class SmbDeviceInfo {
	
	// localhost
	public String name;
	
	// 10.0.0.1
	public String host;
	
	// 连接凭证
	public SmbFileReader connection;
	
	public Properties properties;
	
	public SmbDeviceInfo( String name, String host, SmbFileReader connection ){
		this.properties = new Properties();
		this.name = name;
		this.host = host;
		this.connection = connection;
	}

	public void setProperty( String key, String value ){
		properties.put( key, value );
	}

}
