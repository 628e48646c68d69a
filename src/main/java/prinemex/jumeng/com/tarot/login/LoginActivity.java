/*
 * Reads a phone number and password from the login layout, rejects phone numbers shorter than nine
 * characters with a toast, and otherwise hashes the password with Analytics.md5 before passing it
 * to the inherited login call. A second button opens the registration screen.
 */
package prinemex.jumeng.com.tarot.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.Analytics;

public class LoginActivity extends ThirdLoginActivity {

	private String getInputText(int resId) {
		EditText inputField = (EditText) findViewById(resId);
		// Trims the text and then strips every remaining space, so " 138 0000 " becomes "1380000";
		// the length check in the listener runs on this stripped form.
		return inputField.getText().toString().trim().replace(" ", "");
	}

	private View.OnClickListener loginListener = new View.OnClickListener() {
		public void onClick(View view) {
			String phoneNumber = getInputText(R.id.login_phone_number);
			if (phoneNumber.length() < 9) {
				Toast.makeText(LoginActivity.this,
						getString(R.string.login_error_phone), Toast.LENGTH_LONG)
						.show();
			} else {
				String password = getInputText(R.id.login_password_one);
				Toast.makeText(LoginActivity.this,
						getString(R.string.login_ing), Toast.LENGTH_LONG)
						.show();
				String md5Password = Analytics.md5(password);
				login(phoneNumber, md5Password, true);
			}
		}
	};

	private View.OnClickListener registerListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);

		findViewById(R.id.login_ok).setOnClickListener(loginListener);
		findViewById(R.id.login_regist).setOnClickListener(registerListener);
	}
}
