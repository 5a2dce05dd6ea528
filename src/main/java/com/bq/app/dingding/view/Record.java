package com.bq.app.dingding.view;

/**
 * @desc 得到仪表盘的刻度系
 *
 */
public class Record {

	/**
	 * Maps a position to a scale value from 2 to 10: falling over the first quarter of the width, 2
	 * up to three quarters, then rising again over the last quarter (mirrored; 10 from width on).
	 */
	public int getDegrees(float pos,float width){
		int degree = 2;
		float f = pos;
		float ft = width;
		float fh = 3 * ft / 4;
		// Steps are width/40 apart: with width 400, pos 5 gives 10, pos 15 gives 9, pos 25 gives
		// 8.
		if(f < ft/4/10){
			degree = 10;
		}else if(f < ft/4/5){
			degree = 9;
		}else if(f < 3 * ft/4/10){
			degree = 8;
		}else if(f < 2 * ft/4/5){
			degree = 7;
		}else if(f < 5 * ft/4/10){
			degree = 6;
		}else if(f < 3 * ft/4/5){
			degree = 5;
		}else if(f < 7 * ft/4/10){
			degree = 4;
		}else if(f < 4 * ft/4/5){
			degree = 3;
		}else if(f < 9 * ft/4/10){
			degree = 2;
		}else if(f < fh){
			degree = 2;
		}else if(f - fh > 9 * ft/4/10){
			degree = 10;
		}else if(f - fh > 4 * ft/4/5){
			degree = 9;
		}else if(f - fh > 7 * ft/4/10){
			degree = 8;
		}else if(f - fh > 3 * ft/4/5){
			degree = 7;
		}else if(f - fh > 5 * ft/4/10){
			degree = 6;
		}else if(f - fh > 2 * ft/4/5){
			degree = 5;
		}else if(f - fh > 3 * ft/4/10){
			degree = 4;
		}else if(f - fh > ft/4/5){
			degree = 3;
		}else if(f - fh > ft/4/10){
			degree = 2;
		}else
			degree = 2;
		
		return degree;
	}

}
