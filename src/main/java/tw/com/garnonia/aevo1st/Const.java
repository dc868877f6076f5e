/*
 * Holds the log tag used throughout and the title shown in notifications.
 */
package tw.com.garnonia.aevo1st;

public class Const {
	
	public static final String LOG_TAG = "Aevo";
	
	public static final String GAME_NAME = "女神進化論-神器降臨";
}
