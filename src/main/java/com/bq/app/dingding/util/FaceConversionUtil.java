/*
 * Converts between emoji codes and drawables using a table read once from the asset file emoji.
 * loadFaceTable fills two shared structures: an ordered code list for looking up a code by index,
 * and a code-to-name map for finding drawables. Both public methods load the table first, so
 * either one can be called first. getExpressionString scans bracketed tokens and overlays each
 * known token with an ImageSpan, keeping the code text underneath.
 */
package com.bq.app.dingding.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情代码（如"[f000]"）与表情图片 f000~f104 的转换。
 * 对照表在 assets/emoji，每行"代码,图片名"，第 i 行是第 i 个表情。
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * Matches one bracket pair with no bracket inside, e.g. "[f000]"; in "[[x]" only "[x]"
	 * matches.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	// 表情代码，按序号
	private static List<String> faceCodes;
	// 代码 -> 图片名
	private static Map<String, String> faceMap;

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 第 index 个表情的代码，输入框插入的就是它 **/
	public static String getFaceCode(Context context, int index) {
		loadFaceTable(context);
		// The index counts only well-formed table lines; an index past the end throws
		// IndexOutOfBoundsException.
		return faceCodes.get(index);
	}

	/** 把文字中的表情代码换成表情图片，图片大小随屏幕密度 **/
	public SpannableString getExpressionString(Context context, String text, DisplayMetrics dm) {
		SpannableString spannableString = new SpannableString(text == null ? "" : text);
		loadFaceTable(context);
		// 24 dp in pixels, e.g. density 2 gives 48 px; without metrics, density 1 is used.
		int size = (int) (24 * (dm != null ? dm.density : 1));
		Matcher matcher = FACE_PATTERN.matcher(spannableString);
		while (matcher.find()) {
			String fileName = faceMap.get(matcher.group());
			// Bracketed text that is not in the table stays as plain text.
			if (fileName == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
			// getIdentifier returns 0 for a missing drawable, so that code also stays as text.
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			// The span covers exactly the code, so deleting the code removes the image;
			// ALIGN_BOTTOM lines the image up with the bottom of the text.
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/** 只读一次 assets/emoji **/
	private static synchronized void loadFaceTable(Context context) {
		// faceMap is assigned last, so a non-null value marks a finished load; after an
		// IOException the partial table is kept and the load is not retried.
		if (faceMap != null) {
			return;
		}
		List<String> codes = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] item = line.trim().split(",");
				// Lines without exactly one comma are skipped and take no index.
				if (item.length == 2) {
					codes.add(item[0]);
					map.put(item[0], item[1]);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		faceCodes = codes;
		faceMap = map;
	}
}
