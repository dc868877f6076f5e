// Stand-in for the cocos2d-x engine's GameApi: only the OBB folder that FileManager asks for.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Environment;

public class GameApi {
	/** The app's OBB folder, <external storage>/Android/obb/<package>/. */
	public static String getObbPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/obb/" + context.getPackageName() + "/";
	}
}
