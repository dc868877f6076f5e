/*
 * Hosts the Cocos2d-x game as its Activity and wires up the platform services the native side
 * calls. onCreate stores itself in the static Instance and mContext fields and hands itself to
 * Environment, FileManager and PluginWrapper, so those must not be used before it runs. It then
 * builds the shared IabHelper in IapCheerPlay.mHelper and starts its asynchronous setup, which
 * sets IapCheerPlay.IsIapInit only on success. Activity results go first to the active Facebook
 * session and then to the helper. onDestroy disposes the helper, and onResume lets Environment
 * report a finished LINE share.
 */
package tw.com.garnonia.aevo1st;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.facebook.Session;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.IapCheerPlay;
import org.cocos2dx.plugin.PluginWrapper;

public class CardGame extends Cocos2dxActivity{
	static {
		// Runs once when the class is initialized, before any instance exists, so the game's
		// native code is loaded before onCreate.
		System.loadLibrary("CardGame");
	}
	
	/**
	 * Set in onCreate and read by Environment to start the Facebook login and LINE share
	 * activities; it holds the most recently created instance.
	 */
	public static Activity Instance = null;
	static Activity  mContext = null;
	
	static IapCheerPlay mIapCheerPlay = null;

	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Environment.getCanLogin returns this flag.
		Environment.setCanLogin( true );
				
		mContext = this;
		
		Instance = this;
		
		// The native game's Environment and FileManager calls run on this activity.
		Environment.setContext(this);
		FileManager.setContext(this);
        
        //初始化Plugin内的activity
        PluginWrapper.init(this);
        
        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
        
        // getVersion returns null if the package lookup throws, so setVersion can receive null.
        String version = getVersion();
        IapCheerPlay.setVersion(version);
        String base64EncodedPublicKey =  "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsbGmgvqR9hmYusBvEOWRZU6ICPc3RkPv15KjPMVNGipKKEGzG8iipGayYNDFNTyAI699RVM/9uzBPvE24PXFAPWlPHTur4uK34gVO8JPoegMk+9PBFbv0Y6mWz35vv/UiaRs5T2eu9oP3i/me193tnastZF7LCeC7NvKSAHZk5DOZLF7ndGfiy14CjpwgUORgkAsixg5YwjchpjlGMfPJE+lqo6Ou2TS7UwAvXNwpDg19VdIjgiuo0H3+5fhjxTLfZtCIEfV6yYozi6EW7PNHRoA5dU6KyeKgrdoxoYP6ib7gLRGj9Pl44RbjQXYVnHaVwIvowVdM3VyMjZYrIHavQIDAQAB";
        // Stored in a static IapCheerPlay field so the plugin, onActivityResult and onDestroy all
        // share one helper.
        IapCheerPlay.mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        // Turn off debug logging.
        IapCheerPlay.mHelper.enableDebugLogging(false);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(Const.LOG_TAG, "Starting setup.");
        IapCheerPlay.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(Const.LOG_TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // Only reached on success; on failure complain shows an error dialog and IsIapInit
                // keeps its prior value.
                IapCheerPlay.IsIapInit = true;
                Log.d(Const.LOG_TAG, "Setup successful. Querying inventory.");
               
            }
        });

		//禁用鎖屏功能
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //防止螢幕關閉
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			final String pName = mContext.getApplication().getPackageName();
			Resources mRes = mContext.getResources();			
			// Resources are looked up by name at runtime, so all four quit_dlg strings must exist
			// in the package; a missing one gives id 0 and getString then throws.
			final int iTitleId = mRes.getIdentifier("quit_dlg_title", "string", pName);
			final int iContentId = mRes.getIdentifier("quit_dlg_content", "string", pName);
			final int iOkBtnTitleId = mRes.getIdentifier("quit_dlg_okbtn_title", "string", pName);
			final int iCancelBtnTitleId = mRes.getIdentifier("quit_dlg_cacelbtn_title", "string", pName);
			final String strTitle = mRes.getString(iTitleId);
			final String strContent = mRes.getString(iContentId);
			final String strOkBtnTitle = mRes.getString(iOkBtnTitleId);
			final String strCancelBtnTitle = mRes.getString(iCancelBtnTitleId);
							
			AlertDialog.Builder quitDialog = new AlertDialog.Builder(mContext);							
			quitDialog.setTitle(strTitle);
			quitDialog.setMessage(strContent);
			quitDialog.setPositiveButton(strOkBtnTitle, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();										
					// Ends the whole process at once instead of finishing the activity.
					System.exit(0);
					}
				});
			quitDialog.setNegativeButton(strCancelBtnTitle,null);				
			quitDialog.show();  
			
			// Returning true consumes the back key, so the default handling, which would close the
			// activity, does not run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Reads versionName from this package's manifest data; any exception is printed and null is
	 * returned.
	 */
	public String getVersion() {
		String versionName = null;
	    try {
	        PackageManager packageManager = getPackageManager();
	        PackageInfo packageInfo;
	        packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
	        versionName = packageInfo.versionName;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return versionName;
	}
	
	@Override    
	protected void onDestroy() {        
	    super.onDestroy();
		      
	    // destroy iap helper 
	    if (IapCheerPlay.mHelper != null) IapCheerPlay.mHelper.dispose();
	    // Cleared so onActivityResult, which checks for null, no longer forwards to a disposed
	    // helper.
	    IapCheerPlay.mHelper = null; 
	}
	
	/**
	 * Used by the billing setup callback to log a failure under the app's tag and show it in a
	 * dialog.
	 */
	void complain(String message) {
	    Log.e(Const.LOG_TAG, "**** TrivialDrive Error: " + message);
	    alert("Error: " + message);
	}
	
    // Shows an alert message
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(Const.LOG_TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(Const.LOG_TAG, String.format("CardGame.onActivityResult: requestCode=%d,resultCode=%d,data=%s", requestCode, resultCode, String.valueOf(data)));
		
		// The Facebook session sees every result first; the billing helper still gets its turn
		// afterwards.
		Session session = Session.getActiveSession();
        if (session != null)
        	session.onActivityResult(this, requestCode, resultCode, data);
        
		// Pass on the activity result to the helper for handling
	    if (IapCheerPlay.mHelper != null && !IapCheerPlay.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled, so handle it ourselves (here's where you'd
	        // perform any handling of activity results not related to in-app
	        // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        // Reached when the helper consumed the result, and also when mHelper is null.
	        Log.d(Const.LOG_TAG, "onActivityResult handled by IABUtil.");
	    }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Lets Environment call nativeLineShare once after returning from a LINE share.
        Environment.onResume();
    }
}
