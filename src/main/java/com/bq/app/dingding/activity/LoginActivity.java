/*
 * Handles login by email, third-party sign-in, registration through a dialog, forgot password and
 * trial play. Both logins go through Login, which posts to Constants.LOGIN behind a wait dialog.
 * It sorts the reply into error codes, a parsed user, or a third-party account that still needs a
 * profile. Successful logins are written to the preference store by SaveUser before MainActivity
 * opens. Registration checks the email with TESTMAIL first, and only then saves the credentials
 * and opens PerfectPersonalActivity.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import stubsignin.TencentSignIn;

/**
 * 登录：邮箱登录、注册（对话框）、腾讯微博登录、忘记密码、试玩
 */
public class LoginActivity extends Activity {

	// 已注册人数
	@ViewInject(R.id.tv_users_number)
	private TextView tv_users_number;

	@ViewInject(R.id.usernameEditText)
	private EditText usernameEditText;

	@ViewInject(R.id.passwordEditText)
	private EditText passwordEditText;

	/**
	 * Created in onCreate; every click handler and callback writes through it.
	 */
	private SharePreferenceUtil util;

	// 请稍候
	private Dialog mDialog = null;

	// 注册对话框
	private Dialog logonDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(getActivity());
		util = new SharePreferenceUtil(this, Constants.SAVE_USER);
		// The count label changes only on success; a failure is just logged.
		GetRegCount();
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * 获取注册人数
	 */
	private void GetRegCount() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.REGCOUNT,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("获取注册人数失败: " + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw response body goes into the string as is, without parsing.
						tv_users_number.setText(getString(R.string.login_users_number,
								responseInfo.result));
					}
				});
	}

	/**
	 * 邮箱登录
	 * 
	 * @param view
	 */
	@OnClick(R.id.loginButton)
	public void login(View view) {
		String mail = usernameEditText.getText().toString().trim();
		// Email is trimmed but the password is sent exactly as typed.
		String pwd = passwordEditText.getText().toString();
		if (mail.length() == 0) {
			Toast.makeText(getActivity(), "邮箱不能为空!", Toast.LENGTH_LONG).show();
		} else if (pwd.length() == 0) {
			Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("mail", mail);
			params.addBodyParameter("pwd", pwd);
			// Null as the last argument marks an email login, so Login never takes the
			// profile-completion branch.
			Login(params, mail, pwd, null);
		}
	}

	/**
	 * 腾讯微博登录：先在服务器登录（没有帐号时服务器新建），新帐号再去完善资料
	 * 
	 * @param view
	 */
	@OnClick(R.id.TencentWeibo)
	public void tencent(View view) {
		TencentSignIn.signIn(this, new TencentSignIn.Listener() {

			@Override
			public void onComplete(String result) {
				User tengxun = new ParsingJson().setTengXunJson(result);
				// A null parse result ends the sign-in silently.
				if (tengxun == null) {
					return;
				}
				// 腾讯的性别 "1" 男 "2" 女
				tengxun.setUser_gender("2".equals(tengxun.getUser_gender()) ? "f" : "m");
				// Gender is now "f" or "m": only "2" maps to "f", and every other value, null
				// included, becomes "m".
				RequestParams params = new RequestParams();
				params.addBodyParameter("openid", tengxun.getUser_id());
				params.addBodyParameter("nickName", tengxun.getUser_nickName());
				params.addBodyParameter("sex", tengxun.getUser_gender());
				params.addBodyParameter("birthday", tengxun.getUser_age());
				// Empty email and password mean SaveUser would store blanks for these two fields.
				Login(params, "", "", tengxun);
			}
		});
	}

	/**
	 * 登录，tengxun 不为空时是腾讯微博登录
	 */
	private void Login(RequestParams params, final String mail, final String pwd,
			final User tengxun) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.LOGIN, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Both onFailure and onSuccess dismiss this dialog before doing anything
						// else.
						showRequestDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissRequestDialog();
						Toast.makeText(getActivity(),
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissRequestDialog();
						String result = responseInfo.result;
						LogUtils.d("登录返回结果: " + result);
						// Error codes are whole-body string matches checked before any JSON
						// parsing; any other body is parsed as a user.
						if (Constants.USER_IS_NONE.equals(result)) {
							Toast.makeText(getActivity(), "该用户不存在", Toast.LENGTH_LONG).show();
						} else if (Constants.PASSWORD_IS_WRONG.equals(result)) {
							Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_LONG).show();
						} else if (Constants.USER_IS_FORBIDDEN.equals(result)) {
							Toast.makeText(getActivity(), "该用户已被禁用", Toast.LENGTH_LONG).show();
						} else {
							User user = new ParsingJson().setUserJson(result);
							if (user == null) {
								Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
							} else if (tengxun != null && "".equals(user.getUser_school())) {
								PerfectPersonal(user, tengxun);
							} else {
								SaveUser(user, mail, pwd);
								Intent intent = new Intent(getActivity(), MainActivity.class);
								// Index 2 is the game tab, the same as MainActivity's default.
								intent.putExtra("tabPage", 2);
								startActivity(intent);
								finish();
							}
						}
					}
				});
	}

	/**
	 * 保存用户信息（退出登录时清空的就是这些）
	 */
	private void SaveUser(User user, String mail, String pwd) {
		// For a third-party login, mail and pwd arrive here as empty strings.
		util.setId(user.getUser_id());
		util.setName(user.getUser_nickName());
		util.setFaceImg(user.getUser_usingPicUrl());
		util.setEmail(mail);
		util.setPasswd(pwd);
		util.setSex(user.getUser_gender());
		util.setSchool(user.getUser_school());
		util.setcity(user.getUser_city());
		util.setIntro(user.getUser_introduction());
		util.setInterests(user.getUser_interests());
		util.setBooks(user.getUser_books());
		util.setStars(user.getUser_stars());
		util.setMovies(user.getUser_movies());
		util.setMusic(user.getUser_music());
		util.setChumodi(user.getUser_addresss());
		util.setQinggan(user.getUser_qgzk());
		util.setReconnection(true);
	}

	/**
	 * 腾讯微博新用户：记下服务器的用户id，去完善资料（保存时 editUser.do 用这个id）
	 */
	private void PerfectPersonal(User user, User tengxun) {
		// Only id and name are stored now; the rest travels as extras, marked with type "2" and
		// sanfang "1", where email registration sends type "1".
		util.setId(user.getUser_id());
		util.setName(tengxun.getUser_nickName());
		String head = tengxun.getUser_usingPicUrl();
		Intent intent = new Intent(this, PerfectPersonalActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("sanfang", "1");
		intent.putExtra("name", tengxun.getUser_nickName());
		// A picture URL exactly equal to "/100" is sent as an empty string; any other value passes
		// unchanged.
		intent.putExtra("faceimg", "/100".equals(head) ? "" : head);
		intent.putExtra("sex", tengxun.getUser_gender());
		intent.putExtra("age", tengxun.getUser_age());
		startActivity(intent);
	}

	/**
	 * 注册：填邮箱和密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.logonButton)
	public void logon(View view) {
		// A new dialog is built on each click and stored in logonDialog, which TestMail dismisses
		// on success, so the field must point at the dialog being shown.
		logonDialog = new Dialog(this, R.style.dialog);
		logonDialog.setContentView(R.layout.logon_dialog);
		final EditText mailEditText = (EditText) logonDialog.findViewById(R.id.mailEditText);
		final EditText pwdEditText = (EditText) logonDialog.findViewById(R.id.passwordEditText);
		logonDialog.findViewById(R.id.logonSureButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mail = mailEditText.getText().toString().trim();
						String pwd = pwdEditText.getText().toString();
						if (mail.length() == 0) {
							Toast.makeText(getActivity(), "邮箱不能为空!", Toast.LENGTH_LONG).show();
						} else if (pwd.length() == 0) {
							Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_LONG).show();
						} else {
							// Same empty checks as login(); only non-empty input reaches the
							// server check.
							TestMail(mail, pwd);
						}
					}
				});
		logonDialog.show();
	}

	/**
	 * 检查邮箱是否可用，可用就去完善资料
	 */
	private void TestMail(final String mail, final String pwd) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mail", mail);
		http.send(HttpRequest.HttpMethod.POST, Constants.TESTMAIL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// No wait dialog here, so a failure only needs a toast, and the
						// registration dialog stays open for another try.
						Toast.makeText(getActivity(),
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.d("检查邮箱返回结果: " + result);
						// Two codes mean the email is taken; any reply that is neither of those
						// nor success, including an unexpected one, is reported as a bad email
						// format.
						if (Constants.MAIL_IS_USERED.equals(result)
								|| Constants.EMAIL_IS_USERED.equals(result)) {
							Toast.makeText(getActivity(), "该邮箱已经被注册过", Toast.LENGTH_LONG).show();
						} else if (Constants.RECEIVE_THE_SUCCESS.equals(result)) {
							// Credentials are saved before the profile screen opens; the login
							// screen stays underneath.
							util.setEmail(mail);
							util.setPasswd(pwd);
							logonDialog.dismiss();
							Intent intent = new Intent(getActivity(), PerfectPersonalActivity.class);
							intent.putExtra("type", "1");
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), "邮箱格式不正确", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 忘记密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.forgetpassTextView)
	public void forgetpass(View view) {
		// Forgot password finishes this screen, while trial play below keeps it on the back stack.
		startActivity(new Intent(this, ForgetPassActivity.class));
		finish();
	}

	/**
	 * 试玩
	 * 
	 * @param view
	 */
	@OnClick(R.id.palyButton)
	public void play(View view) {
		startActivity(new Intent(this, PlayTestActivity.class));
	}

	/**
	 * Dismissing first leaves at most one wait dialog; any exception while creating or showing it
	 * is swallowed, so the request still goes ahead.
	 */
	private void showRequestDialog() {
		try {
			dismissRequestDialog();
			mDialog = DialogFactory.creatRequestDialog(getActivity(), "");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
		}
	}

	private void dismissRequestDialog() {
		// Does nothing when no dialog was made or it is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
