/*
 * Keeps the state of a board of 7 columns by 9 rows of sprites on an AndEngine scene, with each
 * cell keyed as y*7+x in StoneList, and pools hidden sprites in rStone, rFire and rBlock for
 * reuse. A 0.05-second timer moves sprites by their own speeds while stepcount is above zero;
 * startchange and changeAllposition set that up. Cells to clear are gathered in deadstone by
 * CheckDead, checkStone and the area methods. changDeadstoneTexture then puts burst sprites in
 * those cells, removeDeadstone empties them, and stonetofall drops stones into the gaps. Find_key
 * builds per-line type bitmasks to find a swap that makes three in a line.
 */
package candy.icecream.GameServer;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;

public class GameServer {

    private static final String TAG = "gamelog"; // 指定TAG

    /** 游戏基本数据 */
    public static int TOTAL = 63;
    /**
     * TOTAL above is the 63 cells of the 7 by 9 board; gamecount starts at MAX and counts down in
     * addLeft.
     */
    public static int MAX   = 200;  //移动次数

    /** 正在交换的两颗石头 */
    private mySprite CG1;
    private mySprite CG2;
    /**
     * Ticks left for the timer to keep moving sprites; startchange and changeAllposition set it to
     * 8, and the timer zeroes every speed on the last tick.
     */
    private int stepcount;

    /** Hash地址表  */
    public boolean HASH = true;

    /** 当前关卡最大类型 */
    public int MAXTYPE = 7;

    private Scene mScene;
    /** 随机数 */
    private Random rdm = new Random();

    /** 游戏次数 */
    private int gamecount = MAX;

    /** 当前进度 */
    private int progress = 0;

    /** 分数 */
    private int score = 0;

    /** 最高分数 */
    private int bestscore = 0;

    /** 盘面石头的个数  */
    public int totalStone = 0;

    /** 正在落下的石头  */
    public ArrayList<mySprite> fallStoneSprite = new ArrayList<mySprite>();

    /** 等待消除的石头  */
    public ArrayList<Point> deadstone = new ArrayList<Point>();

    /** 应该显示的石头  */
    public HashMap<Integer,mySprite> StoneList = new HashMap<Integer,mySprite>();

    /** 石头空存表  */
    public ArrayList<mySprite> rStone = new ArrayList<mySprite>();

    /** 爆发空存表  */
    public ArrayList<mySprite> rFire = new ArrayList<mySprite>();

    /** 冰块空存表  */
    public ArrayList<mySprite> rBlock = new ArrayList<mySprite>();

    /** 初始化石头位置  */
    public int[] startPosition={0,1,2,3,4,5,6};

    /** 动画  */
    int[] moveID = new int[30];

    /** 按行保存的type表 */
    private int[][] RowType = new int[7][MAXTYPE+1];

    /** 按列保存的type表 */
    private int[][] ListType = new int[9][MAXTYPE+1];

    /** LINE的MASK表 */
    private int[] L_OO_MASK={384,192,96,48,24,12,6,3};
    /**
     * With position p along a line held as bit 256>>p (see CheckRow), L_OO_MASK[i] covers
     * positions i and i+1, LS_MASK1[i] position i-2 and LS_MASK2[i] position i+3; for i=2 these
     * are 96 (positions 2 and 3), 256 (position 0) and 8 (position 5).
     */
    private int[] LS_MASK1={1024,512,256,128,64,32,16,8};
    private int[] LS_MASK2={32,16,8,4,2,1,0,0};
    /**
     * LD_MASK1[i] is position i-1 and LD_MASK2[i] position i+2, the cells just before and after an
     * L_OO_MASK pair; for i=2 these are 128 (position 1) and 16 (position 4).
     */
    private int[] LD_MASK1={512,256,128,64,32,16,8,4};
    private int[] LD_MASK2={64,32,16,8,4,2,1,0};

    /** RECT的MASK表 */
    private int[] R_OXO_MASK={320,160,80,40,20,10,5};
    /**
     * R_OXO_MASK[i] is 320>>i, positions i and i+2 with one cell between, and RD_MASK[i] is
     * 128>>i, that middle position i+1; i=0 gives 320 = 256+64 and 128.
     */
    private int[] RD_MASK={128,64,32,16,8,4,2};

    /** 构造函数 */
    public GameServer(Scene scene) {
        mScene = scene;
        int i;
        // Keys 0 to 63 are put with null before clearData runs, so its sweep over the same 64 keys
        // finds empty slots.
        for (i = 0; i < 64; i++) {
            StoneList.put(i, null);
        }
        clearData();

        // The callback's x, y, sx, sy and sp fields are scratch values reused on every tick.
        mScene.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
            float x;
            float y;
            float sx;
            float sy;
            mySprite sp;

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Each tick reads all TOTAL cells, so while stepcount is above zero every cell is
                // expected to hold a sprite; at speed 8 for 8 ticks a sprite travels 64 pixels,
                // one cell.
                if (stepcount > 0) {
                    stepcount--;
                    for (int idx = 0; idx < TOTAL; idx++) {
                        sp = StoneList.get(idx);
                        x = sp.getX();
                        y = sp.getY();
                        sx = sp.getXspeed();
                        sy = sp.getYspeed();

                        if (sx != 0 | sy != 0)
                            sp.setPosition(x + sx, y + sy);

                        // Speeds are zeroed on the last tick so that a later move setting
                        // stepcount does not also drag sprites still holding old speeds.
                        if (stepcount == 0) {
                            sp.setXspeed(0);
                            sp.setYspeed(0);
                        }
                    }

                }
            }
        }));

    }

    /**
     * 清空所有的数据
     */
    public void clearData() {
        //　清理初始出现位置
        stepcount = 0;
        // Column i spawns from cell i again, which is the top row.
        for (int i = 0; i < 7; i++) {
            startPosition[i] = i;
        }
        //　清理存放石头的Hash表，回收石头
        for (int k = 0; k < 64; k++) {
            // Each sprite on the board goes back to the pool that matches its type: -1 to rFire,
            // below 80 to rStone, and 80 or more to rBlock.
            mySprite aa = StoneList.get(k);
            if (aa != null) {
                int Tp = aa.getType();
                if (Tp == -1) {
                    rFire.add(aa);
                    aa.setVisible(false);
                } else {
                    if (Tp < 80)
                        rStone.add(aa);
                    else
                        rBlock.add(aa);
                    aa.setVisible(false);
                }
            }
            // Every key stays in the map with a null value, which isEmpty and the board scans read
            // as an empty cell.
            StoneList.put(k, null);
        }

        // 　当前盘面石头的个数
        totalStone = 0;
        //　当前进度
        progress = 0;
        //　回收落石
        while (fallStoneSprite.size() > 0) {
            // Falling sprites are drained into the stone pool one at a time from the front.
            mySprite aa = fallStoneSprite.get(0);
            rStone.add(aa);
            fallStoneSprite.remove(0);
        }
        //　清理死石表
        deadstone.clear();

        // 游戏次数初始化
        gamecount = MAX;
        // bestscore is left as it is, so the best score survives a reset.
        score = 0;
    }

    /**
     * 增加一个石头
     */
    public void addHashStone(int key, mySprite aa) {
        // totalStone counts calls rather than occupied keys, so adding over an occupied key, or
        // clearing an empty one, moves it out of step with the board.
        StoneList.put(key, aa);
        totalStone++;
    }

    /**
     * 返回一个石头
     */
    public mySprite getHashStone(int key) {
        return StoneList.get(key);
    }

    /**
     * 删除StoneList中的数据
     * @param key
     */
    public void clearHashStone(int key) {
        StoneList.put(key, null);
        totalStone--;
    }

    /**
     * 清空StoneList中的所有数据
     */
    public void removeHashStone() {
        // Unlike clearHashStone this removes the keys themselves and leaves totalStone unchanged.
        StoneList.clear();
    }

    /**
     * 显示当前石头排列
     */
    public void showStoneList() {
        mySprite aa;
        for (int i = 0; i < 64; i++) {
            aa = StoneList.get(i);
            if (aa != null) {
                Log.i(TAG, "[" + i + "]=" + aa.getType());
            } else {
                Log.i(TAG, "[" + i + "]=----");
            }
        }
    }

    /**
     * 根据初始化的列表选择出落石的位置
     * @return　存放落石的位置，没有空位时返回-1
     */
    public int addFreeStoneposition() {
        // Returns an index into startPosition, which is a column while each spawn cell is still in
        // row 0, not a cell ID; for example with spawn cells 0 and 3 empty, Queue holds 0 and 3
        // and one of them is picked at random.
        int Queue[] = new int[7];
        int i;
        int num;
        mySprite aa;
        int count = 0;
        for (i = 0; i < 7; i++) {
            aa = StoneList.get(startPosition[i]);
            if (aa == null) {
                Queue[count] = i;
                count++;
            }
        }
        if (count > 0) {
            num = rdm.nextInt(count);
            return Queue[num];
        } else {
            return -1;
        }
    }

    /** 下面没有石头的话，就可以落下来 */
    public boolean freeStone(int x, int y) {
        // Row 8 is the bottom row, so a cell there has nothing below it.
        if (y > 7) {
            return false;
        } else {
            return isEmpty(x, y + 1);
        }
    }

    /** 在Hash表中查看是不是为空  */
    public boolean isEmpty(int x, int y) {
        // Cell (x,y) is key y*7+x; for example (2,3) is 23.
        mySprite aa = StoneList.get((y * 7 + x));
        if (aa == null) {
            return true;
        } else {
            return false;
        }
    }

    public void resetGamecount() {
        // gamecount goes back to MAX and progress back to zero, while score is kept.
        gamecount = MAX;
        progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    public void addLeft() {
        gamecount--;
        // With MAX 200 and TOTAL 63, the 63rd call brings gamecount to 137 and gives the first
        // progress step; each call after that adds one more.
        if (gamecount <= MAX - TOTAL) {
            progress++;
        }
    }

    /**
     * Puts a burst sprite in each deadstone cell in place of its stone and starts its animation.
     * It must run before removeDeadstone, which pools whatever sprite is in the cell into rFire.
     */
    public void changDeadstoneTexture(TiledTextureRegion tTexture) {
        for (int i = 0; i < deadstone.size(); i++) {
            Point aa = deadstone.get(i);
            int ID = aa.y * 7 + aa.x;
            mySprite bb = StoneList.get(ID);
            // A cell listed twice, where a column and a row run cross, already holds its burst.
            if (bb.getType() == -1)
                continue;
            mySprite cc;
            // A hidden burst from rFire is reused when one is pooled; otherwise a new one of type
            // -1 is attached to the scene above the stones at z 50.
            if (rFire.size() > 0) {
                cc = rFire.get(0);
                rFire.remove(0);
                cc.setCurrentTileIndex(0);
                cc.setPosition(bb.getX(), bb.getY());
                cc.setVisible(true);
            } else {
                cc = new mySprite(bb.getX(), bb.getY(), tTexture, -1);
                mScene.attachChild(cc);
                cc.setCurrentTileIndex(0);
                cc.setZIndex(50);
                // Source and destination blend factors of 1 add the burst's colour onto what lies
                // beneath it.
                cc.setBlendFunction(1, 1);
                cc.setCullingEnabled(true);
            }
            // The burst takes over the cell, and the hidden stone returns to rStone for getRstone.
            StoneList.put(ID, cc);
            bb.setVisible(false);
            rStone.add(bb);
            // Plays the burst's frames at 30 ms each.
            cc.animate(30L, 0);
        }
    }

    /**
     * Drains deadstone from the front, and for each cell hides its sprite, pools it in rFire and
     * empties the slot.
     */
    public void removeDeadstone()
    {
        while (deadstone.size() > 0) {
            Point aa = deadstone.get(0);
            deadstone.remove(0);
            int ID = aa.y * 7 + aa.x;
            mySprite cc = StoneList.get(ID);
            // A cell listed twice is emptied on its first visit, so the null check keeps
            // totalStone from dropping twice.
            if (cc != null) {
                totalStone--;
                cc.setVisible(false);
                rFire.add(cc);
                StoneList.put(ID, null);
            }
        }
    }

    /**
     * Only types below 10 are queued, so blocks (80 and up) survive the area effects; there is no
     * duplicate check here.
     */
    public void addDeadstone(int ix, int iy) {

        mySprite sp = StoneList.get((iy * 7) + ix);
        if (sp.getType() < 10) {
            Point aa = new Point(ix, iy);
            deadstone.add(aa);
        }
    }

    /**
     * 令没有石头的位置，石头落下
     * @return 是否有石头在落下
     */
    public boolean stonetofall() {
        // For each column, each empty cell from row 8 upward is filled with the nearest movable
        // stone above it, and returns whether any stone moved. A stone can move more than one row
        // in a single call.
        boolean fall = false;
        for (int ix = 0; ix < 7; ix++) {
            // The loop stops above the spawn row, startPosition[ix]/7, which is row 0 while the
            // spawn cells are unchanged.
            for (int iy = 8; iy > startPosition[ix] / 7; iy--) {
                int ID_l = iy * 7 + ix;
                mySprite Low = StoneList.get(ID_l);
                if (Low == null) {
                    // findstone can stop at the spawn cell even when it is empty, so Hi may be
                    // null and the gap is left for a later call.
                    int ty = findstone(iy - 1, ix);
                    int ID_h = ty * 7 + ix;
                    mySprite Hi = StoneList.get(ID_h);
                    if (Hi != null) {
                        fall = true;
                        StoneList.put(ID_l, Hi);
                        StoneList.put(ID_h, null);
                        Hi.clearEntityModifiers();
                        // Y is eased from row iy-1 to row iy, with rows 64 pixels apart and an
                        // offset of 100; for iy=8 that is 548 to 612.
                        Hi.registerEntityModifier(new MoveModifier(0.4F, Hi.getX(), Hi.getX(), (iy - 1) * 64 + 100, iy * 64 + 100, EaseBounceOut.getInstance()));
                    }
                }

            }
        }
        return fall;
    }

    /**
     * Walks up column x from row iy and returns the row of the first stone with type below 80,
     * skipping empty cells and blocks. It stops at the column's spawn cell whatever that cell
     * holds.
     */
    private int findstone(int iy, int x) {
        int ID = iy * 7 + x;
        if (ID != startPosition[x]) {
            mySprite Hi = StoneList.get(ID);
            if (Hi == null) {
                iy = findstone(iy - 1, x);
            } else {
                if (Hi.getType() >= 80)
                    iy = findstone(iy - 1, x);
            }
        }
        return iy;
    }

    /**
     * Flood-fills from cP through up, down, left and right neighbours of the same type, adding
     * every reached cell to deadstone. cP itself is always added.
     */
    public void checkStone(Point cP) {
        deadstone.add(cP);
        int type = -1;
        int ID = cP.y * 7 + cP.x;
        mySprite ss = StoneList.get(ID);

        // An empty start cell keeps type -1, which isTypeSame never matches, so only cP is added.
        if (ss != null)
            type = ss.getType();
        ArrayList<Point> mm = new ArrayList<Point>();
        if (cP.x > 0) {
            Point as = new Point(cP.x - 1, cP.y);
            if (isTypeSame(type, as))
                mm.add(as);
        }
        if (cP.x < 6) {
            Point as = new Point(cP.x + 1, cP.y);
            if (isTypeSame(type, as))
                mm.add(as);
        }
        if (cP.y > 0) {
            Point as = new Point(cP.x, cP.y - 1);
            if (isTypeSame(type, as))
                mm.add(as);
        }
        if (cP.y < 8) {
            Point as = new Point(cP.x , cP.y + 1);
            if (isTypeSame(type, as))
                mm.add(as);
        }
        // Neighbours are checked against deadstone when they are reached, so a cell found by two
        // paths is visited only once.
        for (int i = 0; i < mm.size(); i++) {
            Point ap = mm.get(i);
            if (!inList(ap, deadstone))
                checkStone(ap);
        }
    }

    /**
     * 判断相邻位置的点相同与否
     */
    private boolean isTypeSame(int Type, Point p) {
        // -1 marks an empty start cell and never matches, even another burst of type -1.
        if (Type == -1)
            return false;
        int ID = p.y * 7 + p.x;
        mySprite ss = StoneList.get(ID);
        if (ss != null) {
            int ltype = ss.getType();
            if (ltype == Type)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * 判断点是否在表中
     */
    private boolean inList(Point cc, ArrayList<Point> data) {
        // Compares coordinates one by one rather than by Point identity, since each Point is built
        // anew.
        Point faa;
        for (int j = 0; j < data.size(); j++) {
            faa = data.get(j);
            if (cc.x == faa.x && cc.y == faa.y)
                return true;
        }

        return false;
    }

    /**
     * 增加当前分数值
     * s - 增加值
     */
    public void addScore(int s) {
        score += s;
    }

    public int getScore() {
        return score;
    }

    /**
     * 设置最高分数
     */
    public void setBestscore(int s) {
        bestscore = s;
    }

    public int getBestscore() {
        return bestscore;
    }

    /**
     * 获得与类型type相同的空闲的石头
     */
    public mySprite getRstone(int type) {
        // Removes and returns the first pooled stone of the given type, or returns null when none
        // is pooled; the caller then owns it.
        mySprite sprite;
        for (int i = 0; i < rStone.size(); i++) {
            sprite = rStone.get(i);
            if (sprite.getType() == type) {
                rStone.remove(i);
                return sprite;
            }
        }
        return null;
    }

    /**
     * 相邻的两个位置才能交换
     * @param P1
     * @param P2
     * @return true/false
     */
    public boolean changePosition(int P1, int P2) {
        // Only cells one step apart in the same column or row are passed on; for example 10 (3,1)
        // and 17 (3,2) qualify, while 6 (6,0) and 7 (0,1) are next to each other as keys but lie
        // in different rows and columns.
        boolean rt = false;
        if (P1 == P2)
            rt = false;
        else {
            int P1_x = P1 % 7;
            int P1_y = P1 / 7;
            int P2_x = P2 % 7;
            int P2_y = P2 / 7;
            if (P1_x == P2_x) {
                if (P1_y == P2_y + 1 || P1_y == P2_y - 1)
                    rt = startchange(P1, P2);
            } else if (P1_y == P2_y) {
                if (P1_x == P2_x + 1 || P1_x == P2_x - 1)
                    rt = startchange(P1, P2);
            }
        }
        return rt;
    }

    /**
     * 开始交换两颗宝石
     * @param P1
     * @param P2
     * @return 是否开始交换
     */
    public boolean startchange(int P1, int P2) {
        // Both cells must hold a sprite with type below 80, or nothing changes and false is
        // returned.
        mySprite pp1 = null;
        mySprite pp2 = null;
        int x1, y1, x2, y2;
        boolean rt = false;
        pp1 = StoneList.get(P1);

        /* 类型80以上的不能移动 */
        if (pp1 != null && pp1.getType() < 80) {
            pp2 = StoneList.get(P2);
            if (pp2 != null && pp2.getType() < 80) {
                x1 = P1 % 7;
                y1 = P1 / 7;
                x2 = P2 % 7;
                y2 = P2 / 7;
                // Positive speed is down or right, so the stone in the larger row or column moves
                // by -8 toward the other.
                if (x1 == x2) {
                    pp1.setXspeed(0);
                    pp2.setXspeed(0);
                    if (y1 > y2) {
                        pp1.setYspeed(-8);
                        pp2.setYspeed(8);
                    } else {
                        pp1.setYspeed(8);
                        pp2.setYspeed(-8);
                    }
                } else {
                    pp1.setYspeed(0);
                    pp2.setYspeed(0);
                    if (x1 > x2) {
                        pp1.setXspeed(-8);
                        pp2.setXspeed(8);
                    } else {
                        pp1.setXspeed(8);
                        pp2.setXspeed(-8);
                    }

                }

                // Eight ticks of 8 pixels make the 64 pixels between cells.
                stepcount = 8;
                CG1 = pp1;
                CG2 = pp2;
                // The map is swapped at once, so board checks see the new layout before the
                // animation ends.
                StoneList.put(P1, pp2);
                StoneList.put(P2, pp1);
                rt = true;
            }
        }
        return rt;
    }

    /** 检查是否有三个点以上的未消除石块 */
    public void CheckDead() {
        // Scans each column top to bottom, then each row left to right, and appends every run of
        // three or more equal types below MAXTYPE to deadstone. A cell in both a column run and a
        // row run is appended twice, and every cell is expected to hold a sprite.
        ArrayList<Point> tmpdeadstone = new ArrayList<Point>();
        int iy,ix;
        int type;

        /** 计算列 */
        for (ix = 0; ix < 7; ix++) {
            type = -1;
            for (iy = 0; iy < 9; iy++) {
                int ID = (iy) * 7 + ix;
                mySprite ss = StoneList.get(ID);
                int tmptype = ss.getType();
                if (tmptype < MAXTYPE) {
                    // A change of type flushes the run so far, so the column 2,2,2,5 flushes three
                    // cells when the 5 is reached.
                    if (type != tmptype) {
                        movetodeadbuf(tmpdeadstone);
                        tmpdeadstone.clear();
                        type =  tmptype;
                    }
                    Point p = new Point(ix, iy);
                    tmpdeadstone.add(p);
                } else {
                    // A type of MAXTYPE or more, such as a block, ends the run and starts no new
                    // one.
                    movetodeadbuf(tmpdeadstone);
                    tmpdeadstone.clear();
                    type = -1;
                }
            }
            // A run that reaches the end of the column is flushed here.
            movetodeadbuf(tmpdeadstone);
            tmpdeadstone.clear();
        }

        /** 计算行 */
        for (iy = 0; iy < 9; iy++) {
            // The row pass reuses the same scratch list, which each column pass left empty.
            type = -1;
            int yy = iy *7;
            for (ix = 0; ix < 7; ix++) {
                mySprite ss = StoneList.get(yy + ix);
                int tmptype = ss.getType();
                if (tmptype < MAXTYPE) {
                    if (type != tmptype) {
                        movetodeadbuf(tmpdeadstone);
                        tmpdeadstone.clear();
                        type =  tmptype;
                    }
                    Point p = new Point(ix, iy);
                    tmpdeadstone.add(p);
                } else {
                    movetodeadbuf(tmpdeadstone);
                    tmpdeadstone.clear();
                    type = -1;
                }
            }
            movetodeadbuf(tmpdeadstone);
            tmpdeadstone.clear();
        }
    }

    /**
     * Runs shorter than three are ignored; clearing the list is left to the caller.
     */
    private void movetodeadbuf(ArrayList<Point> d)
    {
        int i = 0;
        if (d.size() >= 3) {
            while (d.size() > i) {
                Point p = d.get(i);
                deadstone.add(p);
                i++;
            }
        }
    }

    /**
     * Despite the names, RowType holds one entry per column: for each type a 9-bit mask in which
     * row i sets bit 256>>i, so stones of type 3 in rows 0 and 1 give 384.
     */
    public void CheckRow() {
        int Htype;
        int Row;
        int ID;
        int t,i;
        mySprite ms;

        for (i = 0 ; i < 7; i++)
            for (t = 0; t < MAXTYPE + 1; t++)
                RowType[i][t] = 0;

        for (Row = 0; Row < 7; Row++) {
            for (i = 0; i < 9; i++) {
                ID = (i) * 7 + Row;
                ms = StoneList.get(ID);
                Htype = ms.getType();
                // Shifting every type before adding this row's bit keeps all the masks aligned,
                // with row 0 ending at the top bit after nine shifts.
                for (t = 0; t < MAXTYPE + 1; t++)
                    RowType[Row][t] <<= 1;
                // The MAXTYPE slot gathers every counted cell and serves as the column's occupancy
                // mask in Find_key.
                if (Htype <= MAXTYPE) {
                    RowType[Row][Htype]++;
                    RowType[Row][MAXTYPE]++;
                }
            }
        }
    }

    /**
     * Same as CheckRow for the 9 rows, with 7 bits each: column j sets bit 64>>j, which is
     * position j+2 in the 9-bit layout the mask tables use.
     */
    public void CheckList() {
        int Htype;
        int Row;
        int ID;
        int t;
        int i;
        mySprite ms;
        for (i = 0 ; i < 9; i++)
            for (t = 0; t < MAXTYPE + 1; t++)
                ListType[i][t] = 0;

        for (Row = 0; Row < 9; Row++) {
            for (i = 0; i < 7; i++) {
                ID = Row * 7 + (i);
                ms = StoneList.get(ID);
                Htype = ms.getType();
                for (t = 0; t < MAXTYPE + 1; t++)
                    ListType[Row][t] <<= 1;
                if (Htype <= MAXTYPE) {
                    ListType[Row][Htype]++;
                    ListType[Row][MAXTYPE]++;
                }
            }
        }
    }

    /**
     * True when the cell's sprite has type below 8.
     */
    private boolean doublecheck(int ID) {
        mySprite sp = StoneList.get(ID);
        if (sp.getType() < 8)
            return true;
        else
            return false;
    }

    /**
     * Looks for two equal types side by side at positions idx and idx+1 that a third could join,
     * and returns the position along the line to swap into, or -1.
     */
    private int Find_OO(int Pre, int List, int Next, int Mask) {
        int rt = -1;
        // Bits in the neighbouring lines count only where this line has an occupied cell, since
        // that cell is the one to be swapped sideways.
        int CC = Pre | Next;
        CC = CC & Mask;
        int i;
        int idx;
        for (idx = 0; idx < 8; idx++) {
            int AA = List & L_OO_MASK[idx];
            if (AA == L_OO_MASK[idx]) {
                // For example List 96 (positions 2 and 3) and a neighbour bit 128 (position 1)
                // returns 1.
                if ((CC & LD_MASK1[idx]) > 0)
                    return idx - 1;
                if ((CC & LD_MASK2[idx]) > 0)
                    return idx + 2;
                // A match two positions away in the same line counts only when the cell between is
                // occupied, since that cell is the one swapped out of the way.
                if ((List & LS_MASK1[idx]) > 0) {
                    i = idx - 1;
                    int dd = 256;
                    if (((dd >> i) & Mask) != 0)
                        return i;
                }
                if ((List & LS_MASK2[idx]) > 0) {
                    i = idx + 2;
                    int dd = 256;
                    if (((dd >> i) & Mask) != 0)
                        return i;
                }
            }
        }
        return rt;
    }

    /**
     * Looks for equal types at positions i and i+2 with the middle position i+1 matched in a
     * neighbouring line, and returns i+1, or -1; for example List 320 and a neighbour bit 128
     * returns 1.
     */
    private int Find_OXO(int Pre, int List, int Next, int Mask) {
        int rt = -1;
        int CC = Pre | Next;
        CC = CC & Mask;
        for (int i = 0; i < 7; i++) {
            int AA = List & R_OXO_MASK[i];
            if (AA == R_OXO_MASK[i])
                if ((CC & RD_MASK[i]) > 0) {
                    rt = i + 1;
                    break;
                }
        }
        return rt;
    }

    /** 查找一个可以形成消除的位置，没有时返回-1 */
    public int Find_key() {
        // Rebuilds both mask tables, then for each type below MAXTYPE tries every column and then
        // every row. It returns the cell ID of the first swap target found, or -1.
        int row, type, pre, next, rt;
        int ver;
        int result = -1;
        CheckRow();
        CheckList();
        for (type = 0; type < MAXTYPE; type++) {
            for (row = 0; row < 7; row++) {
                // Lines on the board's edge have only one neighbour, so the missing side is given
                // as 0.
                if (row == 0)
                    pre = 0;
                else
                    pre = RowType[row - 1][type];

                if (row == 6)
                    next = 0;
                else
                    next = RowType[row + 1][type];

                rt = Find_OO(pre, RowType[row][type], next, RowType[row][MAXTYPE]);
                if (rt > -1) {
                    // rt is a row within column row, so the cell ID is rt*7+row.
                    return (rt * 7) + row;
                }

                rt = Find_OXO(pre, RowType[row][type], next, RowType[row][MAXTYPE]);
                if (rt > -1) {
                    return (rt * 7) + row;
                }
            }

            for (ver = 0; ver < 9; ver++) {
                if (ver == 0)
                    pre = 0;
                else
                    pre = ListType[ver - 1][type];

                if (ver == 8)
                    next = 0;
                else
                    next = ListType[ver + 1][type];

                rt = Find_OO(pre, ListType[ver][type], next, ListType[ver][MAXTYPE]);
                if (rt > -1) {
                    // Row masks start at position 2, so rt-2 is the column; column 0 of row ver
                    // gives ID ver*7.
                    return (ver * 7) + rt - 2;
                }

                rt = Find_OXO(pre, ListType[ver][type], next, ListType[ver][MAXTYPE]);
                if (rt > -1) {
                    return (ver * 7) + rt - 2;
                }
            }
        }
        return result;
    }

    /**
     * Logs each column's masks for types 0 to MAXTYPE-1; plogList below also prints the MAXTYPE
     * slot.
     */
    public void plogRow() {
    	for (int row = 0; row < 7; row++)
    	{
    		for (int type = 0; type < MAXTYPE; type++)
    		      Log.i(TAG,"ROW="+ row + "  type="+type+"  : "+RowType[row][type]);
    	    Log.i(TAG,"-------------------------------");
    	}
    }

    public void plogList() {
    	for (int row = 0; row < 9; row++)
    	{
    		for (int type = 0; type < MAXTYPE+1; type++)
    		      Log.i(TAG,"List="+ row + "  type="+type+"  : "+ListType[row][type]);
    	    Log.i(TAG,"-------------------------------");
    	}
    }

    /** 随机交换宝石位置 */
    public void changeAllposition() {
        // Swaps random pairs of stones with type below 8 and sets their speeds so the timer
        // carries each sprite to the other's place in 8 ticks. Every one of the TOTAL cells is
        // expected to hold a sprite.
        ArrayList<mySprite> sArray = new ArrayList<mySprite>();
        int step = 8;
        for (int i = 0; i < TOTAL; i++) {
            mySprite sp = StoneList.get(i);
            if (sp.getType() < 8) {
                // Each stone records its own cell first, because the map is changed while the
                // pairs are being swapped.
                sp.setID(i);
                sArray.add(sp);
            }
        }
        // Pairs are drawn until two or fewer stones remain.
        while (sArray.size() > 2) {
            int r = rdm.nextInt(sArray.size());
            mySprite sp1 = sArray.get(r);
            sArray.remove(r);
            float x1 = sp1.getX();
            float y1 = sp1.getY();

            r = rdm.nextInt(sArray.size());
            mySprite sp2 = sArray.get(r);
            sArray.remove(r);
            float x2 = sp2.getX();
            float y2 = sp2.getY();
            float dx = x2 - x1;
            float dy = y2 - y1;

            // Each sprite moves an eighth of the gap per tick; a gap of 64 pixels gives 8 pixels a
            // tick.
            sp1.setXspeed(dx / step);
            sp2.setXspeed(-dx / step);
            sp1.setYspeed(dy / step);
            sp2.setYspeed(-dy / step);
            StoneList.put(sp1.getID(), sp2);
            StoneList.put(sp2.getID(), sp1);
        }
        stepcount = step;
    }

    /**
     * Queues the cell and its up to four orthogonal neighbours on the board, subject to
     * addDeadstone's type filter.
     */
    public void Bomb(int ix, int iy) {
        addDeadstone(ix, iy);
        if (ix > 0)
            addDeadstone(ix - 1, iy);
        if (ix < 6)
            addDeadstone(ix + 1, iy);
        if (iy > 0)
            addDeadstone(ix, iy - 1);
        if (iy < 8)
            addDeadstone(ix, iy + 1);
    }

    /**
     * Queues all 7 cells of row iy.
     */
    public void Lighting(int ix, int iy) {
        for (int i = 0; i < 7; i++)
            addDeadstone(i, iy);
    }

    /**
     * Queues all 9 cells of column ix.
     */
    public void CrossBomb(int ix, int iy) {
        for (int i = 0; i < 9; i++)
            addDeadstone(ix, i);
    }

    /**
     * Queues every cell holding the same type as cell (ix,iy), the start cell included, skipping
     * cells already in deadstone.
     */
    public void Bell(int ix, int iy) {
        mySprite sp = StoneList.get((iy * 7) + ix);
        int type = sp.getType();
        for (int i = 0; i < TOTAL; i++ ) {
            sp = StoneList.get(i);
            if(sp.getType() == type) {
                int col = i % 7;
                int row = i / 7;
                if (!inDeadList(col, row)) {
                    addDeadstone(col, row);
                }
            }

        }
    }

    /**
     * Linear scan over deadstone by coordinates, used by Bell to avoid queueing a cell twice.
     */
    public boolean inDeadList(int ix, int iy) {
        for (int i = 0; i < deadstone.size(); i++) {
            Point p = deadstone.get(i);
            if (p.x == ix && p.y == iy)
                return true;
        }
        return false;
    }
}
