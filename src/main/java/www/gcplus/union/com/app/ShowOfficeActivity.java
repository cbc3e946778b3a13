/*
 * Shows a document page in a WebView and lets the user like the file, switch to its question page,
 * and post a question or a reply with an optional image. The image comes from the camera or the
 * gallery through onActivityResult. That method stores the image's name and path in publicfilename
 * and publicpath, and the publish button in openAskDialog reads them when it builds the multipart
 * upload. The page's scripts reach back into the activity through the "app" JavaScript bridge.
 * Each bridge call is posted to the WebView's thread, so a reply request opens the same dialog as
 * the ask button, with a question id attached.
 */
package www.gcplus.union.com.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import www.gcplus.union.R;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.LoadDataFromServer;
import www.gcplus.union.com.app.util.LoadDataFromServer.DataCallBack;
import www.gcplus.union.com.app.util.LogUtil;
import www.gcplus.union.com.app.util.NetUtils;
import www.gcplus.union.com.app.util.UploadUtil;
import www.gcplus.union.com.app.util.UploadUtil.OnUploadProcessListener;
import www.gcplus.union.com.app.util.UserManage;

public class ShowOfficeActivity extends Activity implements OnClickListener,OnUploadProcessListener {
    private WebView urlWebView;
    private ImageView share_show;
    private TextView ask_show ;
    private TextView info_show ;
    private ProgressDialog dialog ;
    TextView tv;
    ImageView image_show;
    LinearLayout imagell;
    private LinearLayout asklayout;
    public String htmlPath ;
    public File myFile ;
    public FileOutputStream output ;
    public List pictures ;
    public int screenWidth ;
    public String nameStr=null ;
    public int presentPicture = 0 ;
    public String picturePath ;
    StringBuffer lsb = new StringBuffer() ;
    /**
     * Its sign selects which page the info button loads: it starts at 1 and is negated on every
     * click.
     */
    int tiwenlistclick = 1 ;
    private AlertDialog alertdialog=null;
    /**
     * Account id of the logged-in user, sent as "accid" with every like, question and reply.
     */
    private String usernamestatic = null ;
    private String fileid = null ;
    /**
     * Name and path of the attached image. Both are null when nothing is attached, and both are
     * reset by the close button and by a failed camera write.
     */
    String publicfilename = null ;
    String publicpath = null ;
    /**
     * Set to a different message by the reply branch and the question branch of publish, and reset
     * to empty in onDestroy.
     */
    String tishi = "" ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_office);
        DemoApplication.getInstance().addActivity_(this);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
    	
    	Intent intent = this.getIntent() ;
    	fileid = intent.getStringExtra("fileid");
    	intent.getStringExtra("filename");
        usernamestatic = UserManage.getInstance().getUserInfo(ShowOfficeActivity.this).getAccid();
        
        // One progress dialog is shared by every page load. It is shown before each load and
        // dismissed by the client's onPageFinished.
        dialog = new ProgressDialog(this); 
        dialog.setMessage("正在加载，请稍后……"); 
        dialog.show();
        
        asklayout = (LinearLayout) findViewById(R.id.asklayout);
        ask_show = (TextView)findViewById(R.id.ask_show);
        info_show = (TextView)findViewById(R.id.info_show);
        share_show =(ImageView)findViewById(R.id.share_show);
		ask_show.setOnClickListener(this);
		info_show.setOnClickListener(this);
		share_show.setOnClickListener(this);
        urlWebView = (WebView) findViewById(R.id.containWebView);
		urlWebView.loadUrl("http://www.baidu.com");
		// Dismisses the progress dialog whenever a page finishes. Returning true after loadUrl
		// keeps followed links inside this WebView instead of handing them to an external browser.
		urlWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            view.loadUrl(url);  
	            return true;  
	        } 
			
		});
		
		urlWebView.getSettings().setJavaScriptEnabled(true);
		// Registers the bridge under the name "app", so page scripts can call app.replyToUser(id)
		// and app.mback(). This needs the JavaScript setting enabled above.
		urlWebView.addJavascriptInterface(new JsInterface(this), "app");  
		urlWebView.getSettings().setBuiltInZoomControls(true);  
        urlWebView.getSettings().setUseWideViewPort(true);
        urlWebView.getSettings().setSupportZoom(true);

        WindowManager manager = this.getWindowManager(); //获取窗口管理器
    
        // Screen width in pixels, from the default display.
        screenWidth = manager.getDefaultDisplay().getWidth() ; //获取屏幕宽度
		
    }


	/**
	 * Handles the three buttons of the bottom bar: ask opens an empty question dialog, info
	 * switches pages, and share sends a like.
	 */
	@Override
	//点击事件
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.ask_show:
					openAskDialog(null);
				break;
			case R.id.info_show:
				// With the starting value of 1, the first click gives -1 and runs the else branch,
				// which loads the question page. The second click gives 1 and loads the start page
				// again, so the two pages alternate.
				tiwenlistclick = tiwenlistclick*(-1);
				if(tiwenlistclick > 0 )
				{
					dialog.show();
					urlWebView.goBack();
					info_show.setText("2674");
					urlWebView.loadUrl("http://www.baidu.com");
					urlWebView.setWebViewClient(new WebViewClient(){
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							dialog.dismiss();
						}
				        @Override
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				            view.loadUrl(url);
				            return true;
				        } 
						
					});
				}
				else
				{
					dialog.show();
					info_show.setText("正文");
					// Loads the question list for this file, passing the account id and file id as
					// query parameters.
					urlWebView.loadUrl("http://203.0.113.10/ZJYJWeb/Systemasp/TopMisDoc/mFileQuestion.aspx?accid="+usernamestatic+"&fileId="+fileid);
					// Registers the bridge again so replyToUser calls from the question page reach
					// openAskDialog.
					urlWebView.addJavascriptInterface(new JsInterface(this), "app");  
					urlWebView.setWebViewClient(new WebViewClient(){
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							dialog.dismiss();
						}
				        @Override
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				            view.loadUrl(url);
				            return true;
				        } 
						
					});
				}
				break;
				
				
			case R.id.share_show:
				if(NetUtils.isOpenNetwork(ShowOfficeActivity.this))
				{
					// The like request carries the account id, the file id and an empty token.
					Map<String,String> map_dianzan = new HashMap<String,String>();
					map_dianzan.put("accid",usernamestatic);
					map_dianzan.put("fileid",fileid);
					map_dianzan.put("token", "");
					new LoadDataFromServer(ShowOfficeActivity.this, UrlUtil.getDianzanurl(ShowOfficeActivity.this), map_dianzan,false,false).getData(new DataCallBack()  
			        {  	
			            @Override  
			            public void onDataCallBack(JSONObject data)  
			            { 
			                String success = data.getString("success");
			                String result = data.getString("result");
			                // A response without a "success" field shows nothing. Any value other
			                // than "true" shows the server's "result" text as a toast.
			                if(success != null)
			                {
				                if(success.equals("true"))
				                {
				                	// The button is swapped to the liked image and disabled, so
				                	// the same screen cannot send a second like.
				                	runOnUiThread(new Runnable() {
				                        @Override
				                        public void run() {
				                        	share_show.setBackgroundResource(R.drawable.dianzanhou);
				            				share_show.setEnabled(false);
				                        }
				                    });
				                	Toast.makeText(ShowOfficeActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				                }
				                else
				                {
				                	Toast.makeText(ShowOfficeActivity.this, result, Toast.LENGTH_SHORT).show();
				                }
			                }
			            }
			        });
				}
				else
				{
					Toast.makeText(ShowOfficeActivity.this, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				break;
		}
	}
	
	@SuppressLint("InflateParams") 
	public void openAskDialog(final String questionId){
		AlertDialog.Builder build = new AlertDialog.Builder(this)  ;
        View v = LayoutInflater.from(this).inflate(R.layout.activity_ask, null);
		final EditText asktext =(EditText) v.findViewById(R.id.asktext);
		TextView publish = (TextView) v.findViewById(R.id.publish);
		TextView getlocation = (TextView) v.findViewById(R.id.getlocation);
       	final ImageView camera =(ImageView) v.findViewById(R.id.camera);
		image_show =(ImageView) v.findViewById(R.id.image_show);
       	ImageView photo =(ImageView) v.findViewById(R.id.photo);
       	ImageView closeimage =(ImageView) v.findViewById(R.id.closeimage);
       	imagell = (LinearLayout) v.findViewById(R.id.image_ll);
       	// Opens the soft keyboard 100 ms later, after the dialog has had time to show.
       	new Handler().postDelayed(new Runnable() {
            
            public void run() {
                showInputMethod();
            }
        }, 100);
       	
       	asktext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
       	
       	publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				String scontent = asktext.getText().toString();
				// Only an exactly empty string is rejected. Text made only of spaces is sent as it
				// is.
				if(!scontent.equals(""))
				{
					if(NetUtils.isOpenNetwork(ShowOfficeActivity.this))
					{
						if(questionId != null)
						{
							tishi = "回复成功";
							UploadUtil uploadUtil = UploadUtil.getInstance();;
		                    uploadUtil.setOnUploadProcessListener(ShowOfficeActivity.this);  //设置监听器监听上传状态
		                    Map<String,String> map = new HashMap<String,String>();
		                    map.put("accid",usernamestatic);
		                    map.put("fileid",fileid);
		                    map.put("questionid",questionId);
		                    map.put("scontent",scontent);
		                    // If no image is attached, publicfilename and publicpath are both null
		                    // at this point.
		                    map.put("sfilename",publicfilename);
		                    map.put("token", "");
			                uploadUtil.uploadFile(publicpath,"sfile",UrlUtil.getAskurl(ShowOfficeActivity.this),map);  
						}
						else
						{
							tishi = "提问成功";
			                UploadUtil uploadUtil = UploadUtil.getInstance();;
		                    uploadUtil.setOnUploadProcessListener(ShowOfficeActivity.this);  //设置监听器监听上传状态
		                    Map<String,String> map = new HashMap<String,String>();
		                    map.put("accid",usernamestatic);
		                    map.put("fileid",fileid);
		                    map.put("scontent",scontent);
		                    map.put("sfilename",publicfilename);
		                    map.put("token", "");
			                uploadUtil.uploadFile(publicpath,"sfile",UrlUtil.getAskurl(ShowOfficeActivity.this),map);  
						}
					}
				else
				{
				  Toast.makeText(ShowOfficeActivity.this, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				}
				else
				{
					Toast.makeText(ShowOfficeActivity.this,"评论内容不能为空", Toast.LENGTH_LONG).show();
				}
			}
       	});
       	
       	camera.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                // Request code 1 sends the camera's result to the first branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
 			}
        });
       
       	photo.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 sends the chosen gallery image to the second branch of
                // onActivityResult.
                startActivityForResult(intent, 2);
 			}
        });
       	
        getlocation.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(ShowOfficeActivity.this,CurrentPositionActivity.class);
 				startActivity(intent);
 			}
        });
       	
        image_show.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				
 			}
        });
        
        closeimage.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				// Hides the image preview and drops the attachment, so the next publish sends no
 				// file.
 				imagell.setVisibility(View.GONE);
 				publicfilename = null;
 				publicpath = null;
 			}
        });
        
       	build.setView(v);
    	alertdialog = build.create();
    	alertdialog.show();
    	
    	// Gravity and width are set on the window after show(). The width is made equal to the
    	// display width, so the dialog spans the screen edge to edge at the bottom.
    	alertdialog.getWindow().setGravity(Gravity.BOTTOM);

    	Display d = this.getWindowManager().getDefaultDisplay();  
    	WindowManager.LayoutParams p = alertdialog.getWindow().getAttributes();  
    	p.width = d.getWidth();  
    	alertdialog.getWindow().setAttributes(p);   
	}
	
    /**
     * Message what 1 makes the image preview row visible. It is created in onActivityResult, so it
     * runs on the main looper.
     */
    class LoadHandler extends Handler { //将数据加载到界面上    
        @Override 
        public void handleMessage(Message msg) { 
        	super.handleMessage(msg); 
            if (msg.what == 1) { 
            	imagell.setVisibility(View.VISIBLE);
               }
        }
    }
    
    private void showInputMethod(){
    	InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it opens if hidden and closes if already shown.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Does nothing for an empty path.
     */
    private void showPhoto(ImageView iv,String path) {
    	if(path.equals(""))
    	{
    		return ;
    	}
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the bounds. The division is integer division, so a width of
        // 1000 gives 3 and inSampleSize 3. A width under 300 gives 0, and the else branch uses 1.
        double racio=options.outWidth/300; 
        if(racio>0){ 
        options.inSampleSize=(int) racio; 
        } else{
        	options.inSampleSize=1; 
        }
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        iv.setImageBitmap(bm);
        iv.setMaxHeight(350);
   }
    
    @SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only successful results with an intent are handled. A cancelled pick leaves the
			// current attachment unchanged.
			if (resultCode == RESULT_OK ) {
	            if (data != null) // 注意，是data会有值，如果要获取uri,data.getData()才会有值
	            {
	            	if (requestCode == 1) {
	    	        	if (!Environment.getExternalStorageState().equals(
	    	                    Environment.MEDIA_MOUNTED)) {
	    	                LogUtil.i("TestFile",
	    	                        "SD card is not avaiable/writeable right now.");
	    	                return;
	    	            }
	    	        	DateFormat df = new DateFormat();
	    	        	// The file name is a timestamp to the second plus ".jpg", so two captures
	    	        	// in the same second share a name.
	    	        	final String name = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
	    	        	Toast.makeText(ShowOfficeActivity.this, name, Toast.LENGTH_LONG).show();
	    	            Bundle bundle = data.getExtras();
	    	            // With a plain capture intent, the camera returns its image as a Bitmap
	    	            // under the extra "data".
	    	            Bitmap bitmap = (Bitmap) bundle.get("data");//get bitmap
	    	            FileOutputStream b = null;
	    	            File file = new File("/sdcard/AskImage/");
	    	            file.mkdirs();// 创建文件夹
	    	            String fileName = "/sdcard/AskImage/"+name;
	    	            // The attachment is recorded before writing. The catch clears it again if
	    	            // the file cannot be opened, and no preview is shown in that case.
	    	            publicfilename = name;
	    	            publicpath = fileName;
	    	            try {
	    	                b = new FileOutputStream(fileName);
	    	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);//把数据写入文件100表示不压缩，51表示压缩率为49%
	    	            } catch (FileNotFoundException e) {
	    	                e.printStackTrace();
	    	                imagell.setVisibility(View.GONE); // 没有写成文件，不附加
	    	                publicfilename = null;
	    	                publicpath = null;
	    	                return;
	    	            } finally {
	    	                try {
	    	                    if (b != null) {
	    	                        b.flush();
	    	                        b.close();
	    	                    }
	    	                } catch (IOException e) {
	    	                    e.printStackTrace();
	    	                }
	    	            }
	    	            
	    	            try{
			              	image_show.setImageBitmap(bitmap);
			              	imagell.setVisibility(View.VISIBLE);
			           	}catch(Exception e){
			           		LogUtil.e("error", e.getMessage());
			           	}
	    	        } else if (requestCode == 2){
	        			Uri originalUri = data.getData();
	    	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	    	            // Asks the media provider for the DATA column to turn the picked content
	    	            // URI into a file path. It returns early when the provider gives no cursor
	    	            // or no row.
	    	            Cursor cursor =getContentResolver().query(originalUri, filePathColumn, null, null, null);
	    	            if (cursor == null) {
	    	            	return;
	    	            }
	    	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	    	            String path = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
	    	            cursor.close();
	    	            if (path == null) {
	    	            	return; // 没有文件路径（如云端图片），不附加
	    	            }
	    	            publicpath = path;
	    	            // The part after the last slash becomes the upload name, for example
	    	            // "dir/pic.jpg" gives "pic.jpg".
	    	            publicfilename = path.substring(path.lastIndexOf("/") + 1);
	    	            
	    	            showPhoto(image_show,path);

	    	            LoadHandler handler = new LoadHandler();
	    	            // The preview row is shown through LoadHandler, not set directly like the
	    	            // camera branch does.
	    	            handler.sendEmptyMessage(1);    
	    	        }
	            }
	        } else if (resultCode == RESULT_CANCELED) {
	            return; // 如果没有选中，直接返回
	        }
	}
	
	/**
	 * Bridge methods are called from the WebView's own thread, not the UI thread. Each method
	 * therefore posts its work to urlWebView before touching views.
	 */
	private class JsInterface {  
	        private Context mContext;
	        /** Instantiate the interface and set the context */  
	        public JsInterface(Context context) {  
	            mContext = context;  
	        }  
	         
	        @JavascriptInterface  
	        public void replyToUser(final String questionId) {  
	        	urlWebView.post(new Runnable() {
	        		@Override
	        		public void run() {
	        			openAskDialog(questionId);
	        		}
	        	});
	        }  
	         
	        @JavascriptInterface  
	        public void mback() {  
        		urlWebView.post(new Runnable() {    
		            @Override  
		            public void run() {
		            	// Steps back only when the WebView has history, so this never closes the
		            	// activity.
		            	if (urlWebView.canGoBack())
		            	{
		            		urlWebView.goBack();
		    			} 
		            }  
		        });
	        }  
	    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// Back steps through WebView history first and finishes the activity only when no history
    	// is left. Returning true keeps the default back handling from running.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { 
    			if (urlWebView.canGoBack())
    			{
    			    urlWebView.goBack();
    			}
    			else
    			{
    				ShowOfficeActivity.this.finish() ;
    			}
                return true; 
        }
    	return super.onKeyDown(keyCode, event); 
    }
	
	@Override
	public void onUploadDone(int responseCode, String response) {
		LogUtil.w("w==", response);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tishi = "" ;
	}
	
	@Override
	public void initUpload(int fileSize) {
		
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
}
