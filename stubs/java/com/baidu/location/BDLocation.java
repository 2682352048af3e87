/*
 * Stand-in for the Baidu location SDK (a device/location service, no registry serves it): one
 * located position, of which the app reads the city and the address. This plain one knows
 * neither (null); the code that locates (BaseMapActivity) hands on a subclass that does.
 */
package com.baidu.location;

public class BDLocation {

	public BDLocation() {
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
