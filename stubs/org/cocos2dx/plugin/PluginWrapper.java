// Stand-in for the cocos2d-x plugin framework's PluginWrapper: it keeps what the game hands it.
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
	public static Context mContext = null;
	public static GLSurfaceView mGLSurfaceView = null;

	public static void init(Context context) {
		mContext = context;
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
		mGLSurfaceView = value;
	}
}
