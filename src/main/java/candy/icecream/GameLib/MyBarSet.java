/*
 * Stores Bar values, each a start x, a start y and a volume, in a list that only grows through
 * add.
 */
package candy.icecream.GameLib;

import java.util.ArrayList;

public class MyBarSet {

	public class Bar {
		private float startx;

		private float starty;

		private float volume;

		public Bar(float x, float y, float v) {
			this.startx = x;
			this.starty = y;
			this.volume = v;
		}

	}

	private ArrayList<Bar> BarSet = new ArrayList<Bar>();

	public void add(Bar newbar) {

		BarSet.add(newbar);
	}

}
