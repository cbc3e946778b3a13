/*
 * Lets the user set a new password, which is sent with the phone number and code received in the
 * start intent. The new password must differ from the one stored locally and be at least six
 * characters long. On a server code of "1", it is saved locally and returned to the caller.
 * Analytics sessions are tracked in onResume and onPause.
 */
package www.gcplus.union.com.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import www.gcplus.union.R;
import www.gcplus.union.com.app.entity.LocalUserInfo;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.LoadDataFromServer;

public class UpdatePwdActivity extends Activity {

	String usertel;
	String code;

	
	/**
	 * Pairs with MobclickAgent.onPause so the analytics library can measure time spent on this
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		
		usertel = getIntent().getStringExtra("usertel");
		code = getIntent().getStringExtra("code");
		// The password stored locally at login. The new value must differ from it.
		final String oldPassword = LocalUserInfo.getInstance(UpdatePwdActivity.this).getUserInfo("password");
		final EditText et_nick = (EditText) findViewById(R.id.et_nick);
		
		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				String newPassword = et_nick.getText().toString().trim();
				// Checked after trimming, so "  abc12 " becomes "abc12", length 5, and is
				// rejected. The empty-string check is already covered by the length check.
				if(!oldPassword.equals(newPassword)&&!newPassword.equals("")&&newPassword.length()>=6){
					updatePwdOnServer(newPassword);
				}else{
					Toast.makeText(UpdatePwdActivity.this, "输入的新密码不符合规则，请重新输入！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	private void updatePwdOnServer(final String newPassword) {
		Map<String,String> map = new HashMap<String, String>();
		LocalUserInfo.getInstance(UpdatePwdActivity.this).getUserInfo("hxid");
		
		map.put("usertel",usertel);
		map.put("password",newPassword);
		map.put("code", code);
		final ProgressDialog dialog = new ProgressDialog(UpdatePwdActivity.this);
		dialog.setMessage("正在更新...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		// The dialog is dismissed first so it closes on every response, including failed parses.
		new LoadDataFromServer(UpdatePwdActivity.this, UrlUtil.URL_UPDATE_Pwd(UpdatePwdActivity.this), map).getData(new LoadDataFromServer.DataCallBack() {
			@SuppressLint("ShowToast")
			@Override
			public void onDataCallBack(JSONObject data) {
				dialog.dismiss();
				try {
					String state = data.getString("code");
					// Only the code "1" counts as success. Any other value, or a missing field, is
					// reported as a failed update.
					if (state.equals("1")) {
						LocalUserInfo.getInstance(UpdatePwdActivity.this).setUserInfo("password", newPassword);
						// The caller receives the new password under "password" together with
						// RESULT_OK.
						setResult(RESULT_OK, new Intent().putExtra("password", newPassword));
						finish();
					} else {
						Toast.makeText(UpdatePwdActivity.this, "更新失败...", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(UpdatePwdActivity.this, "数据解析错误...",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(UpdatePwdActivity.this,"数据解析错误..." + e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Its public, single-View signature fits an XML onClick handler. It closes the screen without
	 * setting a result.
	 */
	public void back(View view) {
		finish();
	}

}
