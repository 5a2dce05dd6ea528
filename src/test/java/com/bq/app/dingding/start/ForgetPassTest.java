/*
 * Checks the forgotten-password screen, opened from the login screen or built directly. ask types
 * a mail, presses the send button and waits for a newly shown dialog that has a message view. It
 * then reads the message and closes the dialog with its positive button, so calls can follow one
 * another. An empty field is answered by a toast and not by a dialog.
 */
package com.bq.app.dingding.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.ForgetPassActivity;
import com.bq.app.dingding.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: from the login screen to getpwd.do, the outcome told in ForgetPassDialog. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest extends ServerTestSupport {

	/** Sends the email and returns the message of the dialog that answers. */
	private static String ask(Activity forget, String mail) {
		// The dialog from an earlier answer stays the latest one, so the wait needs a dialog that
		// differs from it.
		final Dialog before = ShadowDialog.getLatestDialog();
		((EditText) forget.findViewById(R.id.passEditText)).setText(mail);
		forget.findViewById(R.id.getpassTest).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString();
		// Closing the dialog leaves the screen ready for the next ask.
		d.findViewById(R.id.positiveButton).performClick();
		return message;
	}

	@Test
	public void anUnknownEmailIsToldAndAKnownOneGetsItsPasswordMailed() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpassTextView).performClick();
		ForgetPassActivity forget = Screens.next(login, ForgetPassActivity.class).get();

		// A fresh, never-registered mail is refused. The same screen is used afterwards for a mail
		// registered just before the second ask.
		assertEquals("该邮箱还没有注册", ask(forget, uniqueMail("nobody")));
		String mail = uniqueMail("forgot");
		register(mail, "pw", "忘记了", "m", "2005-01-01", "北京市 海淀区", "北京大学", "");
		assertEquals("密码已发送到你的邮箱，请注意查收", ask(forget, mail));
	}

	@Test
	public void anEmptyOrMalformedEmailIsTold() {
		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		forget.findViewById(R.id.getpassTest).performClick();
		// The empty field is checked at once, with no wait, since the toast is already there after
		// the click.
		assertEquals("邮箱不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals("邮箱格式不正确", ask(forget, "not-a-mail"));
	}
}
