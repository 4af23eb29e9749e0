/*
 * Holds app-wide game state for the whole process as the Android Application object: fixed screen
 * size, layer order values, game-mode codes and timing constants, plus mutable state shared across
 * screens. That state is a single Random, a flag marking whether the main screen has loaded, the
 * sound, music, difficulty and vibration settings, and level progress counters. Other code reads
 * and writes these public fields directly rather than through accessors.
 */
package candy.icecream.GameServer;

import android.app.Application;

import java.util.Random;

public class myAppData extends Application {

	public static final boolean debug = false;
	public static final boolean showFPS = false;

	/**
	 * Portrait layout: the camera is 480 wide and 800 tall.
	 */
	public static final float CAMERA_WIDTH = 480;
	public static final float CAMERA_HEIGHT = 800;

	private static final String TAG = "candytag";
	public static final int GAMETIME = 2600;
	public static final int YSPEED = 64;

	public static final int LEVELMODE = 0;
	public static final int ARCADEMODE = 1;

	public boolean FROMMAP;

	/**
	 * Layer values rise from the bottom protection layer at 10 up to the message layer at 250, so
	 * their relative order matters when a new layer is added.
	 */
	public static final int GAMEbLAYER = 30;// 背景层
	public static final int GAMEmLAYER = 50;// 中景层
	public static final int GAMEtLAYER = 80;// 前景层
	public static final int GAMETOOLLAYER = 100;
	public static final int BOTTOMLAYER = 10;// 底部保护层
	public static final int TOPLAYER = 200;// 顶部保护层
	public static final int MESSAGELAYER = 250;// 顶部消息保护层
	public static final int GAMESHOPLAYER = 150;

	public static final int INPUTDELAY = 100;

	public static final int BtNORMAL = 0;
	public static final int BtPUSH = 1;

	public  int GameMode;

	public Random rdm = new Random();

	public boolean mainLoaded = false;
	public SysConfig config;

	/**
	 * Defaults are sound 50 and music 50 out of a maximum of 100, difficulty 1 against MAXDIFF 2,
	 * and vibration on.
	 */
	public myAppData() {
		mainLoaded = false;
		// nSound, nMusic, nDiff
		config = new SysConfig(50, 50, 1, true);
	}

	public boolean getMainState() {
		return mainLoaded;
	}

	/**
	 * One-way switch: only the constructor sets the flag back to false.
	 */
	public void setMainState() {
		mainLoaded = true;
	}

	public class ToolConfig {
		private int money;
		private int Tool2;
		private int Tool3;
		private int Tool4;

		public ToolConfig(int cmoney, int Tool2, int Tool3, int Tool4) {
			this.money = cmoney;
			this.Tool2 = Tool2;
			this.Tool3 = Tool3;
			this.Tool4 = Tool4;
		}
	}

	public ToolConfig Tools;

	/**
	 * As a non-static inner class it needs an enclosing myAppData instance; the static final
	 * fields are allowed because they are compile-time constants.
	 */
	public class SysConfig {// 系统数据

		private long Music;
		private long Diff;
		private long Sound;
		private boolean Vibration;

		public SysConfig(long nSound, long nMusic, long nDiff, boolean Vb) {
			Sound = nSound;
			Music = nMusic;
			Diff = nDiff;
			Vibration = Vb;

		}

		public static final long MAXMUSIC = 100;
		public static final long MAXSOUND = 100;
		public static final long MAXDIFF = 2;

		/**
		 * Each setter stores its value unchanged, with no clamping against the MAX constants.
		 */
		public void setSound(long s) {
			this.Sound = s;
		}

		public void setMusic(long s) {
			this.Music = s;
		}

		public void setDiff(long s) {
			this.Diff = s;
		}

		public void setVibra(boolean s) {
			this.Vibration = s;
		}

		public long getSound() {
			return Sound;
		}

		public long getMusic() {
			return Music;
		}

		public long getDiff() {
			return Diff;
		}

		public boolean getVibra() {
			return Vibration;
		}
	}

	public int levelbase = 0;
	public int currentLevel = 0;
	public int totalLevel = 0;
	public int UnLocklevel = 0;
	/**
	 * Fixed at 1000 entries, so valid indices run from 0 to 999.
	 */
	public int[] levelData = new int[1000];

}
