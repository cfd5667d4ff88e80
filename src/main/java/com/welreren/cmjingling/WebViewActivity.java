/*
 * Shows a text asset file in a TextView on a screen with no title bar. The file is named by the
 * "webViewFile" extra of the starting intent, decoded as GB2312, and has its CRLF line ends turned
 * into LF. Tapping the back image or pressing the back key returns the same extras to the caller
 * as a RESULT_OK result and closes the screen.
 */
package com.welreren.cmjingling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends Activity {
	WebView wv = null;
	TextView store_html = null;
	private String fileName = null;
	
	TextView tv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.web_view_show);
		
    	//获取传递过来的数据 
		Intent intent = getIntent();
		Bundle MyIntent_bundle = intent.getExtras();
		if (MyIntent_bundle != null){
			fileName = MyIntent_bundle.getString("webViewFile");
		}

		try {
			
			InputStream is = getAssets().open(fileName);
			int length = is.available();
			
			// The buffer size comes from the byte count the stream reports as available, and the
			// file is read in one call.
			byte[] buffer = new byte[length]; 
	         
			//将InputStream中的数据读取到buffer数组中
            is.read(buffer); 
            
            //关闭输入流 
            is.close();
            
            try{
            	String charset = "GB2312"; 
                String content = new String(buffer, charset);
                content = content.replace("\r\n", "\n");
                
            	tv = (TextView)findViewById(R.id.text);
            	tv.setText(content);
            }
            catch(Exception ex){
            	// A decoding or view error only shows a short toast and leaves the text empty. An
            	// I/O error is rethrown unchecked and stops onCreate.
            	Toast.makeText(this, "读取文件失败", Toast.LENGTH_SHORT).show();
            }

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		
		ImageView back_img = (ImageView)this.findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {		
				Back_Event();
			}	
		});
	}
	
	
	public void Back_Event(){
		//数据带回去
		Bundle bundle = getIntent().getExtras();
		// Without extras, no result is set and the screen stays open.
		if(bundle != null){
			Intent MyIntent = new Intent();
			MyIntent.putExtras(bundle);
			setResult(RESULT_OK , MyIntent);	
			this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//数据带回去
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				Intent MyIntent = new Intent();
				MyIntent.putExtras(bundle);
				
				setResult(RESULT_OK , MyIntent);
				this.finish();
			}
		} 
		// Every key, back included, still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	

}
