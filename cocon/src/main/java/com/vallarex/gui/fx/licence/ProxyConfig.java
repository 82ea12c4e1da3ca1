/*
 * Immutable pair set once in the constructor; the port is a boxed Integer and so may be null.
 */
package com.vallarex.gui.fx.licence;

/**
 * Proxy address and port used to reach the licence server.
 */
public class ProxyConfig {
	private final String address;
	private final Integer port;

	public ProxyConfig(String address, Integer port) {
		this.address = address;
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public Integer getPort() {
		return port;
	}
}
