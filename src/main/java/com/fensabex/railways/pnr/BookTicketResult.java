/*
 * Opens the IRCTC booking site in a WebView and fills in its forms with script injected after each
 * page finishes loading. The passenger list arrives in the starting intent, the username and
 * journey details come from shared preferences, and the password comes from
 * BookTicket.loginPassword. MyWebViewClient matches the finished URL exactly against three pages
 * (login, home and passenger form) and fills only the one that loaded. jsString quotes every
 * injected value as a JavaScript string literal. Back steps through the WebView's history before
 * leaving.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrelix.db.ObjectSerializer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import tools.techno.livetrainstatus.R;

public class BookTicketResult extends BaseActivity {

	WebView webView;
	/**
	 * Holds one inner list per passenger. The passenger page reads positions 1 to 8 of each (name,
	 * age, gender, food, berth, senior flag, ID type, ID number) and never reads position 0.
	 */
	ArrayList<ArrayList<String>> data = new ArrayList<>();
    AVLoadingIndicatorView progressBar;
    SharedPreferences prefs;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	   /**
	    * Back first walks through pages visited inside the WebView and leaves the activity only
	    * when no history is left.
	    */
	   @Override
	    public void onBackPressed() {
	        if (webView.canGoBack()) {
	            webView.goBack();
	        } else {
	            super.onBackPressed();
	        }
	    }
	   
	   @SuppressWarnings("unchecked")
	@SuppressLint("WrongConstant") @Override
	   public void onCreate(Bundle savedInstanceState) {
	   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));
        prefs = this.getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
		// Requires the intent to carry a bundle extra "BUNDLE" whose "pessenger" entry is the
		// serialized passenger list. The cast is unchecked, so a list of another shape fails only
		// later, when its elements are read.
		data = (ArrayList<ArrayList<String>>) getIntent().getBundleExtra("BUNDLE").getSerializable("pessenger");
		// Any exception while setting up the WebView is swallowed, leaving the screen without a
		// loaded page.
		try{
		webView = (WebView) findViewById(R.id.webView1);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		// Code for viewing a page
		webView.setWebViewClient(new MyWebViewClient());
			
		    webView.setInitialScale(279);
		    webView.getSettings().setLoadWithOverviewMode(true);
		    webView.getSettings().setUseWideViewPort(true);
		    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		    webView.setScrollbarFadingEnabled(false);
		    webView.getSettings().setSupportZoom(true);
		    webView.getSettings().setBuiltInZoomControls(true);
            // JavaScript must be on for the injected scripts to run. DOM storage is enabled for
            // pages that use it.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
		
		webView.loadUrl("https://www.irctc.co.in/eticketing/loginHome.jsf");
        // The spinner is shown here and hidden in onPageFinished whenever any page finishes,
        // including pages that are not filled.
        progressBar.setVisibility(View.VISIBLE);
		}catch(Exception e){
		}
		
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ') {
				sb.append(c);
			} else {
				// OR-ing with 0x10000 forces five hex digits, and dropping the first leaves
				// exactly four zero-padded digits for any char up to 0xFFFF.
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.append('\'').toString();
	}

	private class MyWebViewClient extends WebViewClient{
		    @SuppressLint("WrongConstant") public void onPageFinished(WebView view, String url)
		    {
		    	super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
		    	// On the login page the username, password and focus on the captcha field are set
		    	// in one script, leaving only the captcha for the user to type.
		    	if(url.equals("https://www.irctc.co.in/eticketing/loginHome.jsf"))
		    	{
					final String js = "javascript:document.getElementById('usernameId').value = "+jsString(prefs.getString("username", ""))+";" +
                            "document.getElementsByClassName('loginPassword')[0].value="+jsString(BookTicket.loginPassword)+";" +
                            "document.getElementsByName('j_captcha')[0].focus();";
					// evaluateJavascript exists from KitKat (API 19). Older versions run the same
					// script by loading it as a javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        view.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
					    else{
                        view.loadUrl(js);

                    }

		    	}
		    	
		    	if(url.equals("https://www.irctc.co.in/eticketing/home")){

		    		// On the home page the journey-planner fields are filled first. Then the tab
		    		// headers and panels are swapped so the quick-book tab shows, and its form
		    		// gets the same stations and date plus train number, class and quota. Each
		    		// value is set through its own javascript: URL.
		    		String script = String.format("javascript:(function(){document.getElementById('jpform:fromStation').value = %s})()",jsString(prefs.getString("Irctc_source", "")));
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('jpform:toStation').value = %s})()",jsString(prefs.getString("Irctc_dest", "")));
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('jpform:journeyDateInputDate').value = %s})()",jsString(prefs.getString("Irctc_date", "")));
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('jbtab:header:inactive').style = '%s'})()","display: table-cell;");
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('jbtab:header:active').style = '%s'})()","display: none;");
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('jbtab:header:disabled').style = '%s'})()","display: none;");
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('quickbookTab:header:inactive').style = '%s'})()","display: none;");
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('quickbookTab:header:active').style = '%s'})()","display: table-cell;");
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('quickbookTab:header:disabled').style = '%s'})()","display: none;");
			        view.loadUrl(script);
			        
			        String train_num = prefs.getString("Irctc_trainno", "");
		            // Keeps only the text after the last hyphen, e.g. "Express-12345" becomes
		            // "12345". Without a hyphen lastIndexOf returns -1, so the whole string is
		            // kept.
		            train_num = train_num.substring(train_num.lastIndexOf("-")+1,train_num.length());
			        script = String.format("javascript:(function(){document.getElementById('jbtab').style = '%s'})()","display: none;");
			        view.loadUrl(script);
			        
			        
			        script = String.format("javascript:(function(){document.getElementById('quickbookTab').style = '%s'})()","display: block;");
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('qbform:trainNUmber').value = %s})()",jsString(train_num));
			        view.loadUrl(script);
			        
			        
			        script = String.format("javascript:(function(){document.getElementById('qbform:fromStation').value = %s})()",jsString(prefs.getString("Irctc_source", "")));
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('qbform:toStation').value = %s})()",jsString(prefs.getString("Irctc_dest", "")));
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function(){document.getElementById('qbform:qbJrnyDateInputDate').value = %s})()",jsString(prefs.getString("Irctc_date", "")));
			        view.loadUrl(script);
			        
			        // Selects the option whose value equals the saved class, starting from the
			        // first option. An empty or unknown code matches nothing, so index 0 stays
			        // selected.
			        script = String.format("javascript:(function()" +
				                            "{ var sel = document.getElementById('qbform:class');" +
			        						" var val = %s;" +
				                            " sel.selectedIndex = 0;" +
				                            " for(var i = 0, j = sel.options.length; i < j; ++i) {" +
				                            " if(sel.options[i].value === val)" +
				                            " { sel.selectedIndex = i; break;}}})()",jsString(prefs.getString("Irctc_class", "")));
			        view.loadUrl(script);
			        
			        script = String.format("javascript:(function()" +
				                            "{var sel = document.getElementById('qbform:quota');" +
				        					" var val = %s;" +
				                            " sel.selectedIndex = 0;" +
				                            "for(var i = 0, j = sel.options.length; i < j; ++i)" +
				                            " { if(sel.options[i].value === val)" +
				                            " { sel.selectedIndex = i; break;}}})()",jsString(prefs.getString("Irctc_quota", "")));
			        view.loadUrl(script);
			        
		    	}
		    	// On the passenger page, passenger i is written into the i-th form row, through
		    	// the index embedded in each element id.
		    	if(url.equals("https://www.irctc.co.in/eticketing/mainpage.jsf"))
		    	{
		    		// Maps the stored berth text to the site's option value, e.g. "SIDE LOWER" to
		    		// "SL". A text not in the map gives null, which jsString turns into 'null', so
		    		// no option matches and index 0 stays selected.
		    		HashMap<String, String> birth = new HashMap<String, String>();
                    birth.put("LOWER","LB");birth.put("MIDDLE","MB");birth.put("UPPER","UB");
                    birth.put("SIDE LOWER","SL");birth.put("SIDE UPPER","SU");
                    
                    // Maps the ID card label to the site's option value in the same way. Unknown
                    // labels likewise leave the first option selected.
                    HashMap<String, String> idcard = new HashMap<String, String>();
                    idcard.put("Select ID Card Type","NULL_IDCARD");idcard.put("Driving Licence","DRIVING_LICENSE");
                    idcard.put("Passport","PASSPORT");idcard.put("PAN Card","PANCARD");idcard.put("Voter ID-Card","VOTER_ICARD");
                    idcard.put("Govt Issued ID-Card","GOVT_ICARD");idcard.put("Student ID-Card","STUDENT_ICARD");
                    idcard.put("Bank Passbook","BANK_PASSBOOK");idcard.put("Credit card with Photo","CREDIT_CARD");
                    idcard.put("Aadhaar ID","UNIQUE_ICARD");
                    
                    String script;
		    		
		    		for(int i=0;i<data.size();i++)
		    		{
		    			// The name input is found through the name attribute of the i-th element
		    			// with the psgn-name classes, and that name is then used as an element id.
		    			script = String.format("javascript:(function(){var prop = %s; document.getElementById(prop).value = %s})()",
		                		String.format("document.getElementsByClassName('input-style1 psgn-name')[%d].name", i),jsString(data.get(i).get(1)));
		    			view.loadUrl(script);
		    			
		    			script=String.format("javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:psgnAge').value = %s})()",i,jsString(data.get(i).get(2)));
		    			view.loadUrl(script);
		    			
		    			// Gender index, compared without case: "Male" gives 2, "Female" gives 1,
		    			// anything else gives 3.
		    			int gender;
		    			if(data.get(i).get(3).equalsIgnoreCase("Male"))
		    			{
		    				gender = 2;
		    			}
		    			else if(data.get(i).get(3).equalsIgnoreCase("Female"))
		    			{
		    				gender = 1;
		    			}
		    			else
		    			{
		    				gender = 3;
		    			}
		    			script = String.format("javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:psgnGender').selectedIndex = '%d'})()",i,gender);
    					view.loadUrl(script);
    					
    					// Food index: "Veg" in any case gives 1, and every other value gives 2.
    					int food;
    					
    					if(data.get(i).get(4).equalsIgnoreCase("Veg")) {
    						food = 1;
    					}
    					else
    					{
    						food = 2;
    					}
    					script = String.format("javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:foodChoice').selectedIndex = '%d'})()",i,food);
    					view.loadUrl(script);
    					
    					script = String.format("javascript:(function(){" +
			                                    "var sel = %s;" +
			                                    " var val = %s;" +
			                                    " sel.selectedIndex = 0;" +
			                                    " for(var i = 0, j = sel.options.length; i < j; ++i) {" +
			                                    " if(sel.options[i].value === val) {" +
			                                    " sel.selectedIndex = i;break;}}})()",
			                                    String.format("document.getElementById('addPassengerForm:psdetail:%d:berthChoice')", i),jsString(birth.get(data.get(i).get(5))));
    					view.loadUrl(script);
    					
    					String senior;
    					// Only "yes", in any case, ticks the concession box. Any other value
    					// leaves it unticked.
    					if(data.get(i).get(6).equalsIgnoreCase("yes")) {
    						senior = "true";
    					}
    					else
    					{
    						senior = "false";
    					}
    					
    					script = String.format("javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:concessionOpt').checked = %s})()",i,senior);
    					view.loadUrl(script);
    					
    					script = String.format("javascript:(function () {" +
			                                    "var sel = %s;" +
			                                    " var val = %s;" +
			                                    " sel.selectedIndex = 0;" +
			                                    " for(var i = 0, j = sel.options.length; i < j; ++i) {" +
			                                    "if(sel.options[i].value === val) {" +
			                                    "sel.selectedIndex = i; break;}}})()",
			                                    String.format("document.getElementById('addPassengerForm:psdetail:%d:idCardType')",i),jsString(idcard.get(data.get(i).get(7))));
    					view.loadUrl(script);
    					
    					
    					script = String.format("javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:idCardNumber').value = %s})()",i,jsString(data.get(i).get(8)));
    					view.loadUrl(script);
		    		}
		    		
		    	}
		    	
		    }
		    
	}
	
	
}
