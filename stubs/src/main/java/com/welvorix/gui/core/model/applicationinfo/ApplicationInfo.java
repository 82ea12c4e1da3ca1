// Stand-in for the viewer framework's ApplicationInfo: what the host program tells the viewer about itself.
package com.welvorix.gui.core.model.applicationinfo;

public interface ApplicationInfo {

	String getProgramTitle();

	String getProgramVersion();

	String getProgramDate();

	String getProgramVendor();

	boolean isApplet();
}
