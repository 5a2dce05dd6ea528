/*
 * Holds one app-wide list of game bitmaps, created empty on the first getGamePic call and returned
 * as the same instance afterwards.
 */
package com.bq.app.dingding.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏的图片列表
 *
 */
public class GamePicList {

	private static List<Bitmap> gamePicList;

	public static List<Bitmap> getGamePic() {
		if (gamePicList == null) {
			gamePicList = new ArrayList<Bitmap>();
		}
		return gamePicList;

	}

}
