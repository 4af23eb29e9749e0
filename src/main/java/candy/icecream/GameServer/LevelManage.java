/*
 * Loads the level table from the asset data/level.dat once and returns one level at a time:
 * getLevelData picks a CRLF-separated line and getLevel splits it on commas into an LData.
 */
package candy.icecream.GameServer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class LevelManage {
	private byte[] allLevels;
	private int totalLevel;
	private int currentLevel;
	private static final String TAG = "zhangyi";

	public LevelManage(Context mContext) {

		try {
			InputStream is = mContext.getAssets().open("data/level.dat");
			int size = is.available();
			allLevels = new byte[size];
			is.read(allLevels);
			is.close();
			// Must follow the read, since getTotalLevel parses allLevels.
			totalLevel = getTotalLevel();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public LData getLevelData(int level) {
		LData currentLevelData = new LData();
		int levelcount = 0;
		int nextLevel = 0;
		String ALevels = new String(allLevels);
		nextLevel = ALevels.indexOf("\r\n");
		if (nextLevel == -1) {
			nextLevel = ALevels.length();
		}
		String currentLeveldata = ALevels.substring(0, nextLevel).trim();
		// Wraps around the level count: with 3 lines, level 4 skips 4 % 3 = 1 line and returns the
		// second.
		for (int i = 0; i < level % totalLevel; i++) {
			// trim drops the leading CRLF and any blank lines, so those never count as levels.
			ALevels = ALevels.substring(nextLevel).trim();
			levelcount++;
			nextLevel = ALevels.indexOf("\r\n");
			if (nextLevel == -1) {
				// last line reached: stop after this one
				nextLevel = ALevels.length();
				level = levelcount;
			}
			currentLeveldata = ALevels.substring(0, nextLevel).trim();
		}

		currentLevelData = getLevel(currentLeveldata);
		return currentLevelData;
	}

	private int getTotalLevel() {
		int nextLevel = 0;
		int levelcount = 0;
		String ALevels = new String(allLevels);
		while (nextLevel != -1) {
			ALevels = ALevels.substring(nextLevel).trim();
			nextLevel = ALevels.indexOf("\r\n");
			levelcount++;
		}
		return levelcount;
	}

	public int getMaxlevel() {
		return totalLevel;
	}

	private LData getLevel(String buf) {
		LData temp = new LData();
		int nextData = buf.indexOf(",");
		if (nextData == -1) {
			nextData = buf.length();
		}
		String currentData = buf.substring(0, nextData).trim();
		temp.number = Integer.parseInt(currentData);
		// The first number is the declared count, and d holds up to 30 values; "3,5,6,7" gives
		// number 3 and d = {5,6,7}, and values past the count are ignored.
		for (int i = 0; i < temp.number; i++) {
			buf = buf.substring(nextData + 1).trim();
			nextData = buf.indexOf(",");
			if (nextData != -1) {
				currentData = buf.substring(0, nextData).trim();
				temp.d[i] = Integer.parseInt(currentData);

			} else {
				// A final value without a trailing comma ends the line, and number shrinks to what
				// was read, so "5,1,2" gives number 2.
				nextData = buf.length();
				currentData = buf.substring(0, nextData).trim();
				temp.d[i] = Integer.parseInt(currentData);
				temp.number = i+1;
				break;
			}

		}
		return temp;
	}

	public class LData {
		public void LData() {
			number = 0;
		}

		public int getNumber() {
			return number;
		}

		private int number;
		public int[] d = new int[30];
	}
}
