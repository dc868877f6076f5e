// Stand-in for the cocos2d-x engine's view: a GLSurfaceView with no renderer, so no GL runs.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mInstance;
	}
}
