/*
 * Shows a full-screen user agreement screen and waits for the user to accept or decline it. The
 * layout, views and fallback text are all looked up by resource name at runtime. The title and
 * body come from the launching intent's extras when present. Accepting calls a native method and
 * closes this screen. Declining closes this screen and the CardGame instance, then ends the
 * process. The back key is consumed, so a button must be used.
 */
package tw.com.garnonia.aevo1st;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class UserAgreeMentView extends Activity {
	private  TextView mContent = null;
	private  TextView mTitle = null;
	private  Activity mContext = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mContext = this;
	        
	        // Window features must be requested before setContentView below, or Android throws
	        // when the feature is added later.
	        requestWindowFeature (Window.FEATURE_NO_TITLE);
	        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        String packageName=getApplication().getPackageName();
	        Resources resources=getResources();
	        int resid=0;
	        int id = 0;
	        
	        // The layout is resolved from a "package:layout/name" string rather than an R
	        // constant, the same lookup style the ids below use.
	        resid = resources.getIdentifier(getPackageName() + ":layout/user_agreement", null, null);
	        this.setContentView(resid);

	        id = resources.getIdentifier("title", 
	                                        "id", 
	                                        packageName);
	        resid = resources.getIdentifier("content", 
                                            "id", 
                                            packageName);
	        mTitle = (TextView)findViewById(id);
	        mContent = (TextView)findViewById(resid);
	        
	        Intent intent = getIntent();
	        Bundle data = intent.getExtras();
	        String strContent = "";
	        String strTitle = "";
	        // Without extras both strings stay empty. The body then falls back to the bundled
	        // text, and the title keeps whatever the layout defines.
	        if(data != null) {
	        	strTitle = data.getString("title");
	        	strContent = data.getString("content");
	        }
	      
	        // Fall back to the bundled agreement text when none was passed in
	        if((strContent == null)||(strContent.isEmpty())) {
	        	Log.d("UserAgreeMentView", "UserAgreeMentView________________ strContent is NULL!!!!!");
		        resid = resources.getIdentifier("user_agreement_content", 
                                            "string", 
                                            packageName);
	        	strContent = resources.getString(resid);
	        }
	      
	        
	        // The title is replaced only by a non-empty value, so an empty or null extra leaves
	        // the layout's default title in place.
	        if((strTitle != null)&&(!strTitle.isEmpty())) {
		        mTitle.setText(strTitle);
	        }
	        mContent.setText(strContent);

	        resid = resources.getIdentifier("button1", 
                                            "id", 
                                            packageName);
	        Button _okButton = (Button)findViewById(resid);
	                
			     	_okButton.setOnClickListener(new OnClickListener()
					{
					    @Override
					    public void onClick(View v)
					    {
					    	// The native side is told about acceptance before this activity
					    	// finishes.
					    	nativeUserAgreeMentResult();
							mContext.finish();
					    }
					});
			     	
			     	
			        resid = resources.getIdentifier("button2", 
	                                            "id", 
	                                            packageName);
			     	Button _cancelButton = (Button)findViewById(resid);
			         _cancelButton.setOnClickListener(new OnClickListener(){

			             @Override
			             public void onClick(View v) {
			            	 	// Both activities are finished before System.exit(0) stops the
			            	 	// whole process.
			            	 	mContext.finish();
			            	 	CardGame.Instance.finish();
		                        System.exit(0);
			             }

			         });

	}
	

	 public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	       
	      // Returning true consumes Back, so the screen cannot be dismissed without choosing a
	      // button.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	        
	        return true;
	      }
	      return super.onKeyDown(keyCode, event);
	    }
	 /**
	  * Static and argument-free, this native method carries no data back; the call itself signals
	  * acceptance.
	  */
	 private static native void nativeUserAgreeMentResult();

	 
	
}
