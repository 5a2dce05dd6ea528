package stubsignin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯微博登录的替身（stand-in）：真正的腾讯微博 SDK 在这里无法获得。写自调用方 LoginActivity 和
 * ParsingJson.setTengXunJson：弹出“授权”对话框，用户填写帐号、昵称、性别和生日，
 * 回调得到 {"data":{"openid","nick","head","sex","birth_year","birth_month","birth_day"}}，
 * openid 即所填帐号，head 为空（替身没有头像），sex 与腾讯相同："1" 男，"2" 女。
 */
public class TencentSignIn {

	public interface Listener {
		void onComplete(String result);
	}

	public static void signIn(final Context context, final Listener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText account = addEdit(context, layout, "帐号");
		final EditText nick = addEdit(context, layout, "昵称");
		final EditText birth = addEdit(context, layout, "生日，如 1995-6-1");
		birth.setInputType(InputType.TYPE_CLASS_DATETIME);
		RadioGroup sex = new RadioGroup(context);
		sex.setOrientation(LinearLayout.HORIZONTAL);
		final RadioButton male = new RadioButton(context);
		male.setText("男");
		RadioButton female = new RadioButton(context);
		female.setText("女");
		sex.addView(male);
		sex.addView(female);
		male.setChecked(true);
		layout.addView(sex);
		new AlertDialog.Builder(context).setTitle("腾讯微博登录").setView(layout)
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] date = birth.getText().toString().trim().split("-");
						if (account.getText().toString().trim().length() == 0
								|| nick.getText().toString().trim().length() == 0
								|| date.length != 3 || !date[0].matches("\\d{4}")
								|| !date[1].matches("\\d{1,2}") || !date[2].matches("\\d{1,2}")) {
							Toast.makeText(context, "请填写帐号、昵称和生日（如 1995-6-1）", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject data = new JSONObject();
							data.put("openid", account.getText().toString().trim());
							data.put("nick", nick.getText().toString().trim());
							data.put("head", "");
							data.put("sex", male.isChecked() ? "1" : "2");
							data.put("birth_year", date[0]);
							data.put("birth_month", date[1]);
							data.put("birth_day", date[2]);
							listener.onComplete(new JSONObject().put("data", data).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private static EditText addEdit(Context context, LinearLayout layout, String hint) {
		EditText edit = new EditText(context);
		edit.setHint(hint);
		edit.setSingleLine(true);
		layout.addView(edit);
		return edit;
	}
}
