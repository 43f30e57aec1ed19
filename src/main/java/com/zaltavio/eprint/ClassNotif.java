/*
 * Loads a server page in an off-screen WebView for a given code and lets that page's JavaScript
 * call back into Java through a bridge object registered under the name "app".
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class ClassNotif  extends Activity
{
	WebView webView;
	
	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
	}
	
	public void buka(String kd, Context context)
	{
		webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://printshop.example/p19/client/app_class_notif.php?no="+kd.toString());
        webView.addJavascriptInterface(new JavascriptBridge(context), "app");
	}
	public class JavascriptBridge
	{
	    private Context context;
	    public JavascriptBridge(Context context)
	    {
	        this.context = context;
	    }

	    @JavascriptInterface
	    public void tampil(String s)
	    {
	    	// Page JavaScript calls this as app.tampil(s), and it shows s prefixed with "Test" as
	    	// a toast.
	    	Toast.makeText(getApplicationContext(), "Test"+s, 600).show();
	    }
	}
}
