/*
 * Exercises the Me tab hosted inside MainActivity: adding photos through the camera and album
 * flows, the photo screen's face and delete actions, medal paging, profile edits and book search.
 * The tab starts its screens through MainActivity, so opened() reads the request from
 * MainActivity's shadow, and returnToMe() feeds the finished screen's result back through
 * MainActivity, which passes it to the tab. The fields carry that state between helpers. openMe()
 * sets user, main and me and runs first in every test that uses them; opened() sets asked, which
 * returnToMe() needs. Server state is checked through getUser.do.
 */
package com.bq.app.dingding.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.BookActivity;
import com.bq.app.dingding.activity.MainActivity;
import com.bq.app.dingding.activity.MeActivity;
import com.bq.app.dingding.activity.MyPhotoActivity;
import com.bq.app.dingding.activity.PerfectPersonalActivity;
import com.bq.app.dingding.activity.QingganActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import stubserver.StubServer;

/** The Me tab inside MainActivity: the album grid, adding photos, the photo screen and the profile edit. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTestSupport {

	private JSONObject user;
	private MainActivity main;
	private MeActivity me;
	/**
	 * The request of the screen last built by opened() or read directly; returnToMe() answers this
	 * request.
	 */
	private Intent asked;

	/** A registered, logged-in user with MainActivity opened on tab 4 (Me), showing the user. */
	private void openMe(final String nick) throws Exception {
		String mail = uniqueMail("me");
		String born = (Calendar.getInstance().get(Calendar.YEAR) - 20) + "-05-06"; // the edit allows 23 at most
		user = register(mail, "pw123456", nick, "f", born, "北京 北京", "北大", "读书||跑步");
		logIn(user, mail, "pw123456");
		// tabPage 4 makes MainActivity open on Me, whose activity is then its current one.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabPage", 4)).setup().get();
		me = (MeActivity) main.getCurrentActivity();
		// LocalActivityManager gives the tab its parent, but Robolectric answers getParent() from its shadow
		shadowOf(me).setParent(main);
		// The nickname shows only once the tab has loaded the user, so later steps see a filled
		// screen.
		waitFor(() -> nick.equals(((TextView) me.findViewById(R.id.nicname)).getText().toString()));
	}

	private GridView grid() {
		return (GridView) me.findViewById(R.id.mGridView);
	}

	private JSONArray pictures() throws Exception {
		return new JSONObject(post(Constants.URl_ALl + "wmxh_mgr/phoneController/userController/getUser.do", "uid",
				user.getString("id"))).getJSONArray("upictures");
	}

	private static Bitmap picture() {
		// Any non-empty image will do; 40×30 in one colour keeps the PNG small.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		return b;
	}

	private static void savePng(File f) throws Exception {
		// The parent folder may not exist yet in the cache, hence mkdirs before writing.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The add tile → album → the system's answer; returns the cropper's request. */
	private Intent cropAsked() throws Exception {
		// Cell 0 is the add tile.
		grid().performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_photo_album).performClick();
		ShadowActivity shadowMain = shadowOf((Activity) main);
		Intent asked = shadowMain.getNextStartedActivityForResult().intent;
		File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
		savePng(chosen);
		shadowMain.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// The crop request is returned unanswered, so each caller decides what the cropper
		// answers.
		return shadowMain.getNextStartedActivityForResult().intent;
	}

	/** The add tile → camera or album → the system's answer → the cropper's answer → upPicture and the reload. */
	private void addPhoto(int button, int cells) throws Exception {
		grid().performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		ShadowActivity shadowMain = shadowOf((Activity) main);
		Intent asked = shadowMain.getNextStartedActivityForResult().intent;
		if (button == R.id.btn_taking_pictures) {
			// the camera writes to EXTRA_OUTPUT and answers without data
			savePng(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowMain.receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
			savePng(chosen);
			shadowMain.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		}
		Intent crop = shadowMain.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the cropper answers with the bitmap in "data", or (here after the camera) with the cropped file
		Intent cropped = new Intent().putExtra("data", picture());
		if (button == R.id.btn_taking_pictures) {
			File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
			savePng(out);
			cropped = new Intent().setData(Uri.fromFile(out));
		}
		shadowMain.receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload only counts once the reloaded grid reaches the expected count.
		waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == cells);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	/** Builds the screen the Me tab started through MainActivity (getParent().startActivityForResult). */
	private <T extends Activity> T opened(Class<T> type) {
		// The tab starts screens through its parent, so the request is found on MainActivity, not
		// on the tab.
		asked = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), asked.getComponent().getClassName());
		return Robolectric.buildActivity(type, asked).setup().get();
	}

	/** The finished screen's result goes to MainActivity, which hands it to the Me tab. */
	private void returnToMe(Activity done) {
		assertTrue(done.isFinishing());
		// The result code and intent are the ones the finished screen set, delivered as if the
		// system returned them.
		shadowOf((Activity) main).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private MyPhotoActivity openPhoto(int cell, int menuItem) {
		// Cell 1 onward are photos. iv_delete opens the popup menu, and menuItem picks its action.
		grid().performItemClick(null, cell, cell);
		MyPhotoActivity photo = opened(MyPhotoActivity.class);
		photo.findViewById(R.id.iv_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(menuItem)
				.performClick();
		return photo;
	}

	@Test
	public void addTwoPhotosSetOneAsFaceAndDeleteTheOther() throws Exception {
		openMe("小梅");
		assertEquals(2, grid().getAdapter().getCount()); // the add tile and the registration face
		// Album then camera: grid 2 → 3 → 4, with three pictures on the server.
		addPhoto(R.id.btn_photo_album, 3);
		addPhoto(R.id.btn_taking_pictures, 4);
		JSONArray pics = pictures();
		assertEquals(3, pics.length());

		// Cell 2 is the first added photo, pics index 1.
		final MyPhotoActivity photo = openPhoto(2, R.id.shezhi);
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		photo.findViewById(R.id.iv_back).performClick();
		returnToMe(photo);
		// The saved face path must equal that picture's littleimg with "/f" replaced by "/".
		final String face = pics.getJSONObject(1).getString("littleimg").replace("/f", "/");
		waitFor(() -> face.equals(new SharePreferenceUtil(me, "saveUser").getFaceImg()));

		final MyPhotoActivity other = openPhoto(3, R.id.delete);
		waitFor(() -> other.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		returnToMe(other);
		// Deleting cell 3, the camera photo, brings the grid back to 3, and the new face stays at
		// index 1.
		waitFor(() -> grid().getAdapter().getCount() == 3);
		pics = pictures();
		assertEquals(2, pics.length());
		assertEquals("true", pics.getJSONObject(1).getString("face"));
	}

	@Test
	public void theFacePhotoIsNeitherDeletedNorSetAgain() throws Exception {
		openMe("小竹");
		// Cell 1 is the face from registration.
		openPhoto(1, R.id.delete);
		assertEquals("不能删除参赛头像", ShadowToast.getTextOfLatestToast());
		openPhoto(1, R.id.shezhi);
		assertEquals("此头像已是参赛头像", ShadowToast.getTextOfLatestToast());
		settle(300);
		// After both refusals the server still holds the single picture.
		assertEquals(1, pictures().length());
	}

	private static int rows(MyPhotoActivity photo) {
		ListView list = (ListView) photo.findViewById(R.id.mListView);
		// −1 marks "not loaded yet", which differs from a loaded but empty list.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1; // less the big photo header
	}

	@Test
	public void theMedalsOfAPhotoPageOnWithoutRepeats() throws Exception {
		openMe("小菊");
		JSONObject judge = register(uniqueMail("judge"), "pw1", "评委", "m", "2004-03-02", "北京 北京", "清华", "");
		String[] champion = new String[15];
		// All 15 bracket slots hold the user, so the user wins every match.
		Arrays.fill(champion, user.getString("id"));
		for (int i = 0; i < 21; i++) // each game the judge plays gives the user's face photo a gold medal
			assertEquals("20000", post(Constants.URl_ALl + "wmxh_mgr/phoneController/gameController/gameresult.do",
					"uid", judge.getString("id"), "players", String.join(", ", champion)));
		grid().performItemClick(null, 1, 1);
		final MyPhotoActivity photo = opened(MyPhotoActivity.class);
		// Medals page by ten: 10, 20, then the single 21st.
		waitFor(() -> rows(photo) == 10);
		// The footer callback is called directly instead of dragging the pull view.
		photo.onFooterRefresh(photo.main_pull_refresh_view); // pulled up at the list's end
		waitFor(() -> rows(photo) == 20);
		photo.onFooterRefresh(photo.main_pull_refresh_view);
		waitFor(() -> rows(photo) != 20);
		// If page 2 were fetched again, the count would not be 21.
		assertEquals(21, rows(photo)); // page 3, not page 2 again
	}

	private JSONObject saved() throws Exception {
		return new JSONObject(post(Constants.URl_ALl + "wmxh_mgr/phoneController/userController/getUser.do", "uid",
				user.getString("id")));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editedNicknameShowsOnMe() throws Exception {
		openMe("小兰");
		me.findViewById(R.id.xiugaiImageView).performClick();
		final PerfectPersonalActivity edit = opened(PerfectPersonalActivity.class);
		((EditText) edit.findViewById(R.id.nicnameEditText)).setText("兰兰同学");
		edit.findViewById(R.id.okImageView).performClick();
		waitFor(() -> edit.isFinishing());
		returnToMe(edit);
		waitFor(() -> "兰兰同学".equals(text(me, R.id.nicname)));
		assertEquals("兰兰同学", saved().getString("nickname"));
		// Editing the nickname must leave the fields that were not edited as they were.
		assertEquals("0", saved().getString("xuej")); // the education level the user registered with
		assertEquals("单身", saved().getString("qgzk")); // the status the user registered with, untouched
		assertEquals("单身", text(me, R.id.tv_qingganzhuangkuang));

		// a new status chosen in the edit is saved
		me.findViewById(R.id.xiugaiImageView).performClick();
		final PerfectPersonalActivity again = opened(PerfectPersonalActivity.class);
		again.findViewById(R.id.rl_qinggan).performClick();
		Intent pick = shadowOf(again).getNextStartedActivity();
		// The status screen is built from the edit screen's own request, and no result is handed
		// back to the edit screen; the save must still carry the new status.
		Activity status = Robolectric.buildActivity(QingganActivity.class, pick).setup().get();
		status.findViewById(R.id.tv_lianaizhong).performClick();
		status.findViewById(R.id.iv_back).performClick();
		again.findViewById(R.id.okImageView).performClick();
		waitFor(() -> again.isFinishing());
		returnToMe(again);
		waitFor(() -> "恋爱中".equals(text(me, R.id.tv_qingganzhuangkuang)));
		assertEquals("恋爱中", saved().getString("qgzk"));
	}

	@Test
	public void aCropWithoutAPictureOrAPictureThatCannotBeSavedUploadsNothing() throws Exception {
		openMe("小桃");
		// the cropper answers OK with its extras but no bitmap
		shadowOf((Activity) main).receiveResult(cropAsked(), Activity.RESULT_OK, new Intent().putExtra("outputX", 500));
		settle(300);
		assertEquals(2, grid().getAdapter().getCount());

		// the cropped picture can't be written where the upload reads it: a file holds the app's folder name
		File folder = new File(Constants.SD);
		for (File f : folder.exists() ? folder.listFiles() : new File[0])
			f.delete();
		folder.delete();
		// A plain file now stands where the app's folder should be, so writing the cropped picture
		// there fails.
		assertTrue(folder.createNewFile());
		try {
			shadowOf((Activity) main).receiveResult(cropAsked(), Activity.RESULT_OK, new Intent().putExtra("data", picture()));
			assertTrue(ShadowToast.showedToast("上传失败,请重试")); // at once, with no upload started
		} finally {
			// Removing the file in finally lets later tests create the folder again.
			folder.delete();
		}
		settle(300);
		// Neither answer may have added a picture on the server.
		assertEquals(1, pictures().length());
	}

	@Test
	public void aFailedProfileRequestIsReportedAndNotRepeated() throws Exception {
		String mail = uniqueMail("me");
		user = register(mail, "pw123456", "小杏", "f", "2006-05-06", "北京 北京", "北大", "");
		logIn(user, mail, "pw123456");
		// Starting and then stopping the stub server on the app's port leaves nothing to answer
		// the profile request, so the tab must show the network error toast.
		StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"), Constants.SERVER_PORT).stop();
		try {
			main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabPage", 4)).setup().get();
			waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.Net_not_work)));
		} finally {
			// Restarted in finally so the following tests reach a server again.
			StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"), Constants.SERVER_PORT);
		}
	}

	@Test
	public void aBookFoundByWordsWithASpaceIsAdded() throws Exception {
		openMe("小桂");
		me.findViewById(R.id.xiugaiImageView).performClick();
		asked = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		ActivityController<PerfectPersonalActivity> pc = Robolectric.buildActivity(PerfectPersonalActivity.class, asked).setup();
		pc.get().findViewById(R.id.tv_books_add).performClick();
		// The edit screen is paused while the book screen is in front and resumed after the pick;
		// the label is read only after resume().
		pc.pause();
		BookActivity book = Robolectric.buildActivity(BookActivity.class, shadowOf(pc.get()).getNextStartedActivity()).setup().get();
		((EditText) book.findViewById(R.id.auto_EditView)).setText("old man");
		book.findViewById(R.id.tv_sousuo).performClick();
		final ListView found = (ListView) book.findViewById(R.id.list_douban);
		// A search for words containing a space must still return results before the first one is
		// picked.
		waitFor(() -> found.getAdapter() != null && found.getCount() > 0);
		shadowOf(found).performItemClick(0);
		pc.resume();
		assertEquals("The Old Man and the Sea", text(pc.get(), R.id.tv_books_one));
	}
}
