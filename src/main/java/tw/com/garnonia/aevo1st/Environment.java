/*
 * Static bridge the game's native side calls for device data, networking, local notifications,
 * Facebook login, LINE sharing and simple UI. Methods that reach a system service use the one
 * static mContext, so setContext must run first, which CardGame.onCreate does. Local notifications
 * flow from addClock through AlarmManager to the MyClockAction receiver, which posts them under
 * the same ID, and mNotificationIDs records those IDs for later cancelling. Facebook login and
 * LINE sharing report back through native methods, the LINE one deferred until CardGame's onResume
 * calls onResume here.
 */
package tw.com.garnonia.aevo1st;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.cocos2dx.plugin.IapCheerPlay;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

@SuppressLint({ "UseValueOf", "NewApi" })
@SuppressWarnings("deprecation")
public class Environment {
	
	// Android's Memory Type
	final static int kEnvironmentMemoryType_Free  = 0;
	// With the Free value above, these select what getMemoryBytes returns: 0 available, 1 used, 2
	// total bytes.
	final static int kEnvironmentMemoryType_Used  = 1;
	final static int kEnvironmentMemoryType_Total = 2;
	
	// Set by CardGame.onCreate and read back through getCanLogin; nothing else in this class reads
	// it.
	static boolean mIsCanLogin = false;
	// Holds whatever setContext last received; CardGame.onCreate passes the activity itself.
	static Context mContext    = null;
	// True between lineShare starting the share intent and the next onResume, which consumes it.
	static boolean mIsShareLine = false; 
	// IDs of the local notifications added, so that deleteAllLocalNotification can reach each.
	static HashSet<Integer> mNotificationIDs = new HashSet<Integer>();

	public static void setContext(Context pContext) {
		mContext = pContext;
	}
	
	public static void setCanLogin( boolean bCanLogin) {
		mIsCanLogin = bCanLogin;
	}
	
	public static boolean getCanLogin() {
		return mIsCanLogin;
	}
	
	
	// Returns bytes for the requested type; an iType other than the three constants matches no
	// case and returns 0.
	@SuppressLint("NewApi")
	public static long getMemoryBytes( int iType ) {
		long retVal = 0;
		
		switch (iType) {
		case kEnvironmentMemoryType_Free:			
			ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			retVal=mi.availMem;			
			break;

		case kEnvironmentMemoryType_Used:
			// Computed from two recursive calls, total minus available, so it inherits the total
			// path's API-level split.
			retVal = getMemoryBytes( kEnvironmentMemoryType_Total ) - getMemoryBytes( kEnvironmentMemoryType_Free );
			break;
			
		case kEnvironmentMemoryType_Total:
			float DeviceLv = getDeviceSystemVersion();
			// MemoryInfo.totalMem exists only from API 16, so older devices read /proc/meminfo
			// instead.
			if( DeviceLv < Build.VERSION_CODES.JELLY_BEAN )
			{
				//get for low phone
				try {
					 String path = "/proc/meminfo";

				     FileReader fileReader = new FileReader(path);
				     BufferedReader reader = new BufferedReader(fileReader, 8192);
				     String line = reader.readLine();
				     String amount = "";
				     // For a first line such as "MemTotal: 3000000 kB", splitting on whitespace
				     // gives ["MemTotal:", "3000000", "kB"], so index 1 is taken as kilobytes.
				     String[] splitLine = line.split("\\s+");
				     for (String i : splitLine)  
				     {  
				         Log.i(Const.LOG_TAG, String.format("%s, %s" + "/t", line, i));  
				     }  
				     amount = splitLine[1];
					 // Kilobytes to bytes: 3000000 * 1024L = 3072000000, which only fits because
					 // the long literal makes the product a long.
					 retVal = (Integer.valueOf(amount).intValue())*1024L;
					 reader.close();
				} catch (IOException e) {
					Log.e(Const.LOG_TAG, String.format("Environment::getMemoryBytes: e=%s", e));
				}
			}
			else
			{
				//get for  API>=16 phone
				ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				retVal=memoryInfo.totalMem;
			}			
			break;			
		}
		return retVal;
	}
	
	public static String getDeviceName()
	{
		StringBuilder sb = new StringBuilder();
	    sb.append(android.os.Build.BRAND);
	    sb.append("_");
	    sb.append(android.os.Build.DEVICE);		    
	    return sb.toString();
	}
	
	public static String GetDeviceLanguage()
	{
		return Locale.getDefault().toString();
	}
	
	public  static float getDeviceSystemVersion()
	{
		return Build.VERSION.SDK_INT;
	}
	
	public static String getDeviceSystemVersionString()
	{
		String versionStr = "Android_";
		// Float concatenation keeps a decimal part: SDK level 19 becomes "Android_19.0".
		return versionStr + getDeviceSystemVersion();
	}
	
	public static String getMacAddress() {
        WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        return wifiInf.getMacAddress();
	}
	
	public static boolean isNetWorkConnect() {
		// 获取手机中所有的网络接口信息(WI-FI GPRS),如果都没连接,就为空
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected()); // 判断网络是否接
	}
	
	// 外部呼叫
	public static void addClock(String strMsg, float fDelaySecond, int iID) {
    	// The alarm takes absolute wall-clock time, so the delay is added to the current time.
    	long curTime = System.currentTimeMillis(); 
    	
		Intent intent = new Intent(mContext, MyClockAction.class); 
	    intent.putExtra("ID", iID);
	    intent.putExtra("Msg", strMsg);
	
		// iID is the request code, so each ID gets its own PendingIntent; reusing an ID with
		// FLAG_UPDATE_CURRENT refreshes the extras, and alarm.set then replaces that ID's earlier
		// alarm.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, iID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE); 
	    
	    // The cast truncates fractions: a delay of 2.7 seconds fires 2000 ms after curTime.
	    alarm.set(AlarmManager.RTC_WAKEUP, 1000 * (long)fDelaySecond + curTime, pi);
	    mNotificationIDs.add(iID);
	}
    
    // Local notification callbacks
	public static void addLocalNotification(String strMsg,float fDelaySecond, int iID) {
		Environment.addClock(strMsg, fDelaySecond, iID);
	}	
	
	// Cancels the alarm that addClock set for iID (same intent and request code) and its notification.
	public static void deleteLocalNotification(int iID) {
		Intent intent = new Intent(mContext, MyClockAction.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, iID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pi);
		// Cancels the PendingIntent itself too, so a later addClock for this ID creates a fresh
		// one.
		pi.cancel();
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes the notification if the alarm already fired and MyClockAction posted it
		// under iID.
		notificationManager.cancel(iID);
		mNotificationIDs.remove(iID);
	}

	public static void deleteAllLocalNotification() {
		// Iterates a copy because deleteLocalNotification removes from mNotificationIDs, which
		// would throw ConcurrentModificationException on the live set.
		for (Integer iID : new HashSet<Integer>(mNotificationIDs)) {
			deleteLocalNotification(iID);
		}
	} 


	//***************************************************
	// 取得唯一的设备码
	//***************************************************
	public static String getDeviceIdentificationCode()
	{
		String IdentificationCode;
		
		String MacAddressStr;
		String deviceIdStr;
		String serialNumberStr;
		String android_id;
		
		MacAddressStr = getMacAddress();
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService( Context.TELEPHONY_SERVICE );
		deviceIdStr = tm.getDeviceId();
		serialNumberStr = Build.SERIAL;
		android_id = Settings.Secure.getString( mContext.getContentResolver(), Settings.Secure.ANDROID_ID );		
		// Concatenation turns any null part into the text "null"; the hash is 32 uppercase hex
		// characters unless MD5 returns null.
		IdentificationCode = MD5(MacAddressStr+deviceIdStr+serialNumberStr+android_id);
		
		return IdentificationCode;
	}
	
	//***************************************************
	// 字符串进行单向MD5加密
	// 对单个字符串进行单向MD5加密，然后返回加密后的字符串。
	//***************************************************
	public static String MD5(String pwd)
	{
		char md52HexTable[] = { 
				'0','1','2','3','4','5','6','7','8','9',
				'A','B','C','D','E','F' 
				};
		
	    try {
	        // getBytes uses the platform default charset, so non-ASCII input hashes by that
	        // charset's bytes.
	        byte[] btInput = pwd.getBytes();
	        // 获得MD5摘要算法的 MessageDigest 对象
	        MessageDigest mdInst = MessageDigest.getInstance("MD5");
	        mdInst.update(btInput);
	        // 获得密文
	        byte[]md = mdInst.digest();
	        // 把密文转换成十六进制的字符串形式
	        int j = md.length;
	        char str[] = new char[j * 2];
	        int k = 0;
	        for (int i = 0; i < j; i++) {
	            byte byte0 = md[i];
	            // The byte is sign-extended before shifting and the mask keeps only the high
	            // nibble: 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 and & 0xF give 0xA, the low nibble
	            // gives 0xB, producing "AB".
	            str[k++] = md52HexTable[byte0 >>> 4 & 0xF];
	            str[k++] = md52HexTable[byte0 & 0xF];
	        }
	        return new String(str);
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Reached only when the digest step throws.
	    return null;
	}
	
	// Walks every address of every interface and keeps overwriting IPstr, so the result is the
	// last non-loopback address seen, IPv4 or IPv6, or an empty string when there is none.
	public static String getDeviceIP() throws SocketException
	{
		String IPstr = "";
        for (Enumeration<NetworkInterface> en = NetworkInterface.            
                getNetworkInterfaces(); en.hasMoreElements();) {             
            NetworkInterface intf = en.nextElement();             
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();  
                enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress())  
                     {  
                    	IPstr = inetAddress.getHostAddress();
                     }  
                 }  
           }
        return IPstr;
	}
	
	// 取得网络类型：0:未检查，1：行动网路，2：WIFI网路
	public static int getNetWorkType()
	{
		int NetWorkType;
		
		ConnectivityManager  connectMgr = (ConnectivityManager) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// Maps the active network: Wi-Fi to 2, mobile to 1, any other type or no active network to
		// 0.
		if( info != null ){ if( info.getType() == ConnectivityManager.TYPE_WIFI){ NetWorkType = 2; } else if( info.getType() == ConnectivityManager.TYPE_MOBILE){ NetWorkType = 1; } else { NetWorkType = 0;} }
		else{  NetWorkType = 0; }

		return NetWorkType;
	}
	
	// 外部浏览器开启URL
	public static void openURLonBrowser( String strURL ){
		Uri uri = Uri.parse( strURL );
		Intent it = new Intent( Intent.ACTION_VIEW,uri );
		mContext.startActivity( it );
	}
	
	
	
	public static void exitApplication() {
		Log.d(Const.LOG_TAG, "exitApplication");
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);  		 
		// Build.VERSION.SDK is the SDK level as a string; below API 8 restartPackage is called,
		// otherwise killBackgroundProcesses, and System.exit then ends the process either way.
		if(Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) { 
		    activityManager.restartPackage(mContext.getPackageName());  
		} else { 
		    activityManager.killBackgroundProcesses(mContext.getPackageName());  
		}
		System.exit(0);
	}
	

	// Called by MyClockAction with the SDK level; below API 11 it fills the legacy Notification
	// fields, otherwise it uses Notification.Builder with the game title, the Msg extra, the app
	// icon and default vibration.
	@SuppressLint("NewApi")
	public static Notification createNotificationByAPILevel( float lv, Context context, Intent content ) {
		Notification ntf = null;
		
		String strMsg = content.getStringExtra("Msg");
	    int icon = GetApplicationIcon();
	    	   
	    if( lv < Build.VERSION_CODES.HONEYCOMB ) { //for below 3.0
	    	ntf = new Notification();
    		ntf.icon = icon;
    		ntf.tickerText = strMsg;
    		long curTime = System.currentTimeMillis();
    		ntf.when = curTime;
	    }
	    else{ //for 3.0 and above
    		long curTime = System.currentTimeMillis();
    		ntf = new Notification.Builder(context)
		    		.setContentTitle(Const.GAME_NAME)
		    		.setContentText(strMsg)
		    		.setSmallIcon(icon)
		    		.setWhen(curTime)
		    		.setDefaults(Notification.DEFAULT_VIBRATE)
		    		.build();
	    }
		
		return ntf;
	}
	
	public static int GetApplicationIcon()
	{
		PackageInfo myPackageInfo = null;
		try {
			myPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);			
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
		// Returns the resource id of this package's application icon, used as the notification
		// icon.
		return myPackageInfo.applicationInfo.icon;
	}
	
	// Receives the broadcasts addClock scheduled, builds the notification from the Msg extra and
	// posts it under the ID extra, defaulting to 0, so deleteLocalNotification can cancel it by
	// the same ID.
	public static class MyClockAction extends BroadcastReceiver{	    
	    @Override
	    public void onReceive(Context context, Intent intent) {	    	
	    	String strMsg = intent.getStringExtra("Msg");
	    	int iID = intent.getIntExtra("ID", 0);    	
	    	
	    	float DeviceLv = getDeviceSystemVersion();
			Notification ntf = createNotificationByAPILevel( DeviceLv, context, intent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

			// Tapping the notification opens the app's launch activity; request code 0 means every
			// notification shares this PendingIntent.
			PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, 0);

		    if(ntf!=null){		    
				ntf.setLatestEventInfo(context, Const.GAME_NAME, strMsg, pi);
		        notificationManager.notify(iID, ntf);
		    }
	    }
	}
	
	public static void ShowUserAgreeMent( String strTitle, String strContent )
	{
		Intent mainIntent = new Intent( mContext, UserAgreeMentView.class );
		Bundle extraBundle = new Bundle();
		
		extraBundle.putString("title", strTitle);
		extraBundle.putString("content", strContent);		
		mainIntent.putExtras( extraBundle );
		
		// With CLEAR_TOP and SINGLE_TOP an existing UserAgreeMentView in the task comes to the
		// front, clearing activities above it, and receives the new intent instead of a second
		// copy being created.
		mainIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity( mainIntent );
	}    
	public static void facebookLogin(){
		Log.d(Const.LOG_TAG, "facebookLogin");
		// Forces a fresh login: an already OPENED active session is closed and its token cleared
		// first.
		if (Session.getActiveSession() != null) {
            SessionState state = Session.getActiveSession().getState();
            if ( state == SessionState.OPENED) {
				Session.getActiveSession().closeAndClearTokenInformation();
            }
        } 
		
		// Opens the session on CardGame.Instance with the login UI allowed; the login result
		// returns through CardGame.onActivityResult, which forwards it to the session.
		Session.openActiveSession(CardGame.Instance, true, new Session.StatusCallback(){
			@Override
			public void call(final Session session, SessionState state, Exception exception) {
				Log.d(Const.LOG_TAG, String.format("openActiveSession.call: state=%s", state.toString()));
				if (session.isOpened()) {
				    Log.d(Const.LOG_TAG, "登入Facebook成功！");
					Request.newMeRequest(session, new Request.GraphUserCallback(){
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// Ignores a reply for a session that is no longer active, for example
							// after a newer login replaced it.
							if (session == Session.getActiveSession()) {
								if (user != null) {
									String userId = user.getId();
									
									// The user ID is stored in IapCheerPlay before the native side
									// is told of the login.
									IapCheerPlay.setFbUserId(userId);
									
									Log.d(Const.LOG_TAG, String.format("userId=%s", userId));
									
									Environment.nativeFacebookLogin(userId);
								}
							}
						}	
					}).executeAsync();
				}
			}
		});
	}
	static native void nativeFacebookLogin(String userId);
	
	
	public static void lineShare(String msg) {		
		Log.d(Const.LOG_TAG, "lineShare");
		
		try {
			// Set before the share intent starts. onResume turns it into one nativeLineShare call.
			// If starting the intent throws, the catch clears it, so no share is reported.
			mIsShareLine = true;
			String msgUrl = URLEncoder.encode(msg,"utf-8");
			String url = "line://msg/text/" + msgUrl;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			CardGame.Instance.startActivity(i);
			
		}
		catch(Exception e){
			mIsShareLine = false;
			Log.d(Const.LOG_TAG,e.getMessage());		
		}
	}
	public static native void nativeLineShare();
	// Called from CardGame.onResume; the flag is cleared before the native call, so one share is
	// reported at most once.
	public static void onResume() {
		if (mIsShareLine) {
			mIsShareLine = false;
			nativeLineShare();
		}
	}
	
	
	public static void ShowToast(String text) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(mContext, text, duration);
		toast.show();
	}
}
