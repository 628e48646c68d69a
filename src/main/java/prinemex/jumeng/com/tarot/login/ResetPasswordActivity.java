/*
 * Password reset by phone. The user enters an 11-digit number and requests a code, which starts a
 * 60-second lock on the code button. The user then submits the code and the new password typed
 * twice. The validators store phone, code and newPassword in fields that the request methods read,
 * so validation must run before each request. A successful reset saves the phone and hashed
 * password as credentials, fetches VIP info, opens the main screen and finishes.
 */
package prinemex.jumeng.com.tarot.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.Logger;

public class ResetPasswordActivity extends BaseLoginActivity {

	/**
	 * Drives the code button's label. Each tick disables the button and shows the remaining whole
	 * seconds; for example, 59500 ms shows 59. When the countdown finishes, the button becomes
	 * clickable again.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setText("重新获取验证码");
			codeButton.setClickable(true);	
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setClickable(false);
			codeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
		}
	}

	private CodeCountDownTimer countDownTimer;
	private Button codeButton;
	
	private String code;
	
	/**
	 * Only codes 1, 0 and 4 produce a dialog; any other reply is dropped without a message.
	 */
	private void showCodeResult(String result){
		String message = null;
		if (AppUtils.hasResultCode(result, 1)) {
			message = "参数错误";
		} else if (AppUtils.hasResultCode(result, 0)) {
			message = "验证码已经发送";
		} else if (AppUtils.hasResultCode(result, 4)) {
			message = "用户不存在";
		} else {
			return;
		}
		showDialog(message);
	}
	
	/**
	 * On code 0, the phone number becomes the stored username and the hashed new password the
	 * stored password, so later auto-login uses them.
	 */
	private void handleResetResult(String result){
		if (AppUtils.hasResultCode(result, 0)) {
			AppUtils.showMessage(getActivity(), "新密码设置成功");
			
			saveUser(phone, newPassword);
			UserManager.getInstance().setLoggedIn(true);
			fetchVipInfo();
			startActivity(new Intent(getActivity(), TaortActivity.class));			
			finish();
		} else if (AppUtils.hasResultCode(result, 10)) {
			AppUtils.showMessage(getActivity(), "用户名或验证码不存在");
		}else {
			AppUtils.showMessage(getActivity(), "新密码设置失败");
		}
	}
	
	/**
	 * Depends on phone having been set by readPhone in the click handler just before this call.
	 */
	private void requestResetCode() {
		OkHttpClient client = new OkHttpClient();
		String urlStr = AppConfig.getServer() + "/TarotWeb/getpwdcode?";
		String nameParam = "username=" + Uri.encode(phone);
		String url = urlStr + nameParam;

		Request request = new Request.Builder().url(url).build();
		Call call = client.newCall(request);
		Logger.logMessage(request.toString());
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final String result = response.body().string();
				// The body is read on the network thread, and showCodeResult runs through
				// mHandler.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Logger.logMessage("TaoBao : " + result);
						showCodeResult(result);
					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(),
								getString(R.string.com_internet_error),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});		
	}

	private void showPhoneError() {
		DialogView dialogView = DialogView.createWithMessage(this,
				getString(R.string.pwd_phone_error));
		dialogView.show();
	}

	private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (readPhone()) {
				// The countdown starts when the request is sent, before any reply, so the button
				// stays locked for 60 seconds even if the request fails.
				countDownTimer.start();
				requestResetCode();
			} else {
				showPhoneError();
			}
		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (validateForm()) {
				submitReset();
			}
		}
	};
	
	private String newPassword;
	
	/**
	 * Posts phone, code and new password as a form. The wait dialog is dismissed on both the reply
	 * and the failure path.
	 */
	private void submitReset(){
		showWaitDialog("请稍后...");
		
		OkHttpClient client = new OkHttpClient();
		String urlStr = AppConfig.getServer() + "/TarotWeb/resetpwd?";
		String nameParam = "username=" + Uri.encode(phone);
		String codeParam = "&code=" + Uri.encode(code);
		// newPassword already holds the value produced by Analytics.md5 in checkNewPassword.
		String newpwdParam = "&newpwd=" + newPassword;
		String formBody = nameParam + codeParam + newpwdParam;
		
		Request request = new Request.Builder().url(urlStr)
				.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody)).build();		
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final String result = response.body().string();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						dismissWaitDialog();
						handleResetResult(result);
					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitDialog();
						Toast.makeText(getActivity(),
								getString(R.string.com_internet_error),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});		
	}
	
	private String phone;

	/**
	 * Checks run in a fixed order: phone, then code, then password. The first failure shows its
	 * message and stops, so later fields are not read.
	 */
	private boolean validateForm() {
		if (!readPhone()) {
			AppUtils.showMessage(getActivity(), "手机号输入错误");
			return false;
		} else if (!readCode()) {
			AppUtils.showMessage(getActivity(), "验证码输入错误");
			return false;
		} else if (!checkNewPassword()) {
			AppUtils.showMessage(getActivity(), "新密码输入错误");
			return false;
		}
		return true;
	}
	
	private boolean readCode() {
		EditText editText = (EditText) findViewById(R.id.code);
		String txt = editText.getText().toString().trim();
		// trim never returns null, so only the empty check decides the result.
		if (txt != null && txt.length() != 0) {
			code = txt;
			return true;
		} else {
			return false;
		}
	}
	
	private boolean checkNewPassword(){
		EditText passwordView = (EditText) findViewById(R.id.register_password_one);
		EditText passwordAgainView = (EditText) findViewById(R.id.register_password_two);
		String passwordStr = passwordView.getText().toString().trim();
		String passwordAgainStr = passwordAgainView.getText().toString().trim();
		
		// A mismatch shows a dialog and returns false, after which validateForm also shows its own
		// message. Two empty entries pass this check but fail the length check below.
		if (!passwordStr.equals(passwordAgainStr)) {
			showDialog("两次输出的新密码不同，请重新输入");
			return false;
		}
		
		if (passwordStr != null && passwordStr.length() != 0) {
			// Both entries are equal at this point, so hashing either gives the same value.
			newPassword = Analytics.md5(passwordAgainStr);
			return true;
		} else {
			return false;
		}
	}

	private boolean readPhone() {
		EditText phoneNumberText = (EditText) findViewById(R.id.pwd_phone_number);
		String phoneNumber = phoneNumberText.getText().toString().trim();
		// Requires exactly 11 characters after trimming; the characters themselves are not
		// checked.
		if (phoneNumber != null && phoneNumber.length() == 11) {
			phone = phoneNumber;
			return true;
		} else {
			return false;
		}
	}

	private void initView() {
		// The countdown lasts 60,000 ms with a tick every 1,000 ms.
		countDownTimer = new CodeCountDownTimer(60000, 1000);
		codeButton = (Button) findViewById(R.id.reset_code);
		codeButton.setOnClickListener(sendCodeClickListener);
		findViewById(R.id.reset_send_new_pwd).setOnClickListener(
				submitClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset_password);
		initView();
		initBack();
	}

	@Override
	protected void initBack() {
		View view = findViewById(R.id.back);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ResetPasswordActivity.this,
							LoginActivity.class);
					ResetPasswordActivity.this.startActivity(intent);
					ResetPasswordActivity.this.finish();
				}
			});
		}
	}
}
