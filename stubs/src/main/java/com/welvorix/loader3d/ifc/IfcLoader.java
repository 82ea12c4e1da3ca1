// Stand-in for the viewer framework's IfcLoader (the geometry loader); the stand-in builds no geometry, so there are no CSG errors to catch.
package com.welvorix.loader3d.ifc;

public class IfcLoader {

	public static boolean CATCH_CSG_ERRORS = false;
}
