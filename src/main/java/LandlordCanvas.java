/*
 * Runs a three-seat landlord card game on a full-screen MIDP canvas. A thread started by
 * startThread executes run, which on every frame of about 70 ms calls updateState, repaints and
 * then sleeps. Two counters drive the game: screenState picks the top-level screen and subState
 * the in-game phase. keyPressed writes presses into the shared keyState slots, the update methods
 * read them, and clearKeys consumes them. The hands live in the static players array, which
 * CardUtil and PlayerHand also act on. Coins persist through CoinStore, and the count of sent
 * messages persists in a RecordStore; that count must reach four before the main menu starts a
 * game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so that run can execute on its own thread; the constructor publishes the
 * single canvas through the static instance field.
 */
public final class LandlordCanvas extends Canvas implements Runnable{
  /**
   * Set to 1 by startSending, which makes drawSendResult draw the sending overlay; keyPressed on
   * screen 102 resets it to 0.
   */
  public int messageMode;
  /**
   * Grows one pixel on each paint while the sending overlay shows, and returns to 0 once it passes
   * screenWidth - 20.
   */
  public int progressWidth;
  // 发送
	public String smsText = "信息发送中，请稍候...\n";
	public String smsUrl = "http://mbox.sina.com.cn/sms/more.php?id=YOUR_APP_ID&from=";
	public String shortCode = "10600000";//短信接收号码
	//短信内容指令
	public String smsCommand = "j"+" "+"YOUR_SERVICE_CODE";
	/**
	 * Only the message, splash and scroller screens use these; the game screens lay out against
	 * logicalWidth and logicalHeight.
	 */
	public int screenWidth = 240, screenHeight = 320;//屏幕大小
	/**
	 * keyPressed maps the raw codes -21 and -22 onto these values, and its switch then turns -6
	 * and -7 into keyState slots 16 and 15.
	 */
	public int keyLeftSoft = -6, keyRightSoft = -7;//软键值
	public int keyUpCode = -1;
	public int keyDownCode = -2;
	/**
	 * keyPressed sets this on screen 888 and keyReleased sets it to 999. drawSendResult acts on it
	 * and then overwrites it with 9999, so each press is handled by at most one paint.
	 */
	public static int lastKeyEvent;
	/**
	 * loadProgress reads this from the record store and saveProgress writes it back. At 4 the main
	 * menu starts a game directly, and drawSendResult moves on to screen 102.
	 */
	public int smsSentCount=0;

  public String sentStatusText;

  public TextUtil panel;
  public boolean busy;
  /**
   * Pixel offset that drawSendResult subtracts from every text line. The up and down codes change
   * it by one smallFont height per press.
   */
  private int textScroll;
  public String[] wrappedLines;
  /**
   * wrapText stores here the index of the line that ends at the '&' marker. drawSendResult
   * switches its pen to red when it reaches that line.
   */
  private int highlightLine;

  /**
   * wrapText treats the '&' in this text as a forced line break and records the line before it in
   * highlightLine.
   */
  public String introText = "继续游戏您将选择使用由示例服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。ruansky.com激活分享，放心使用.&QQ斗地主,这里汇聚着天下斗地主高手,只要你对这个感兴趣,觉得自己在这方面有特长,那就来挑战吧,参加QQ斗地主争霸大赛,成为天下的地主中的霸者。";
  public Image splashImage;
  /**
   * The main menu sets this to the current time plus 3000 ms when a game is requested with fewer
   * than four messages sent. drawSplash shows its images until this moment and then moves to
   * screen 888.
   */
  public long splashEndTime;

  private long nowTime = 0L;
  /**
   * Together with nowTime, this limits drawSplash to at most one image swap per second.
   */
  private long lastSplashTime = 0L;
  private int splashFrame = 0;

  public Image[] scrollImages;
  /**
   * Left edges of the three scroller images. They start at 34, 118 and 202 (34 + 84·i) and are
   * moved by drawScrollingImages.
   */
  public int[] scrollX;

  public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Stays true until paint first reaches the screen switch. keyPressed ignores every key while it
   * is true, except on screens 102 and 888.
   */
  public boolean introPending = true;
  public Image[] coverImages = null;
  public Image coverImage = null;
  public Image coverBlinkImage = null;
  /**
   * paint raises this once per main-menu frame. Values 1–4 show coverImage and values 5–9 show
   * coverBlinkImage; after 9 it resets to 0, so the cover blinks on a nine-frame cycle.
   */
  public int coverFrame;

  /**
   * loadImagesStep fills four images. Indices 0–2 are the speech-label backgrounds that drawLabel
   * draws for each seat, and index 3 is the bid menu backdrop. The size of index 0 also sets
   * dialogX and dialogY.
   */
  public Image[] playerImages = null;
  public Image background = null;

  /**
   * The first two images are the intro logos, the third is the backdrop of the about screen and
   * the fourth is the backdrop of the help screens.
   */
  public String[] logoNames = { "logo0.png", "logo1.png", "aboul.png", "help.png" };
  public Image[] logoImages;

  public static Image giveUpImage = null;
  public static Image markImage = null;
  public Image menuImage = null;
  public Image winImage = null;
  public Image failImage = null;
  public Image resultBg = null;
  public static Image cardImage = null;
  public static Image hCardImage = null;
  public static Image vCardImage = null;
  /**
   * Computed from playerImages[0] when a game starts, as ((W - w) / 2, (H - h - 10) / 2). Labels
   * and the bid menu are drawn from this point.
   */
  public static int dialogX;
  public static int dialogY;

  /**
   * paint stores its Graphics here on every frame once the intro range is passed. The
   * parameterless draw helpers and the PopupDialog built in updateState draw through it.
   */
  public static Graphics screenGraphics;

  /**
   * Counts frames while waitSplashDone runs; on the 25th frame the splash advances even without a
   * key.
   */
  public static int frameCount = 0;

  /**
   * One slot per logical key. Slots 0–4 are up, down, left, right and fire; 5–9 are the digits 0,
   * 3, 9, 1 and 7; 15 and 16 are the right and left soft keys; 17 is '#' and 18 is '*'. keyPressed
   * only ever writes 1, but several readers also accept 3.
   */
  public static byte[] keyState = new byte[19];
  public static byte[] keyTriggered = new byte[19];

  /**
   * Main-menu cursor, kept in the range 0..4. startNewGame sets it to 7 so that paint's exit
   * check, which needs 4, stays off during a game.
   */
  public int menuIndex = 0;
  /**
   * Frames per dealt card in subState 2. With 17 cards the deal ends once cardAnimTick / 2 reaches
   * 17, at tick 34.
   */
  public int stepDelay = 2;
  public int cardAnimTick = 0;
  /**
   * In subState 0 the AI seat waits until this exceeds waitLimit; with a limit of 3 that is four
   * frames before finishTurn runs.
   */
  public int waitTick = 0;
  public int waitLimit = 3;
  /**
   * Drives the timed display phases. States 3, 4, 6 and 10 leave after timerLimit + 1 = 7 frames,
   * and state 17 leaves after 2·6 + 1 = 13 frames.
   */
  public int timer = 0;
  public int timerLimit = 6;
  /**
   * Phases 8, 9 and 12 each last shuffleTicks + 1 = 17 frames, because they advance only once
   * animTick exceeds 16.
   */
  public int shuffleTicks = 16;
  public int animTick = 0;
  /**
   * Seat to act: 0 is the human, 1 the next seat and 2 the previous one. It is -1 until bidding
   * settles a landlord.
   */
  public int turnIndex = -1;
  /**
   * Seat that made the play now standing on the table. When this equals the acting seat, everyone
   * else passed and that seat leads freely.
   */
  public int lastPlayerIndex = -1;
  /**
   * Cursor of the bid menu, 0..3, standing for the bids 3, 2, 1 and pass.
   */
  public int menuSelect = 0;
  public static LandlordCanvas instance;
  public static int logicalWidth = 240;
  public static int logicalHeight = 320;
  /**
   * Static so that the static helpers shuffleCards, stealCards and the CardUtil calls all work on
   * the same three hands.
   */
  public static PlayerHand[] players = { new PlayerHand(0), new PlayerHand(1), new PlayerHand(2) };

  public String[] playerNames = { "玩 家", "下 家", "上家" };
  /**
   * subState saved when the pause menu opens; the resume entry restores it.
   */
  public int savedState;
  /**
   * Seat that emptied its hand first, or -1 while play continues. Only the first finisher triggers
   * computeScores.
   */
  public int finishedPlayer;
  /**
   * Set by computeScores to 1 when the human's side wins and 0 when it loses; the result screen
   * and drawResult branch on it.
   */
  public int resultType;
  public int landlordIndex;

  /**
   * The three cards added to the landlord's hand once bidding ends.
   */
  public static int[] bottomCards = new int[3];
  /**
   * Combination the next play must beat. It becomes new Card(0, 0, 0) whenever the acting seat
   * opens a fresh round.
   */
  public Card lastPlayed;
  /**
   * Winning bid. scoreMultiplier starts at 1 and doubles for every played combination whose type
   * is 5 or more.
   */
  public int scoreBase;
  public int scoreMultiplier;
  public Image[] toolImages;
  public Image handImage;
  public Image[] buyImages;

  /**
   * Loaded from CoinStore at construction and at every new game, and saved after each result and
   * each purchase.
   */
  public int coins;
  /**
   * Index 0 is the steal item ('#'), 1 the reshuffle ('0') and 2 the bomb ('*'). Counts start at
   * 1, and the shop refuses a purchase while a count is above 0.
   */
  public int[] itemPrices;
  public int[] itemCounts;
  public int buyIndex;
  public PopupDialog dialog;
  /**
   * Shop mode flags. dialogOpen shows the rule popup for buyIndex; otherwise buyChoice (0 yes, 1
   * no) selects on the price prompt until buyDone shows buyMessage.
   */
  public boolean dialogOpen;
  public int buyChoice;
  public boolean buyDone;
  public String toolMessage;
  public int pauseMenuIndex;
  public int idleTicks;
  public boolean firstRun;

  public String helpText;
  public MusicPlayer music;
  public boolean soundEnabled;
  /**
   * paint raises this up to 92. Up to 30 it draws the first logo, from 31 to 59 the second, and
   * from 60 the screens. The constructor starts it at 60, so the first paint already reaches the
   * screen switch.
   */
  public int introTicks;
  public boolean exitRequested;

  public int scrollTarget;
  public int rollX;

  /**
   * drawMainMenuItem rewrites entry 1 to match soundEnabled before drawing it.
   */
  public String[] mainMenuItems;

  /**
   * Tool bar positions. Icons 0 and 1 are always drawn; icons 2–4 appear only while itemCounts[i -
   * 2] is above 0.
   */
  public int[] toolX;
  public int[] toolY;

  public int marginX;

  /**
   * The result menu bar runs from y 298, is 236 px wide (240 - 2·2) and 20 px high.
   */
  public int gameMenuY;
  public int buttonW;
  public int buttonH;

  public String[] gameMenuItems;

  public static Font cardFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Width of the first game-menu label, also used to right-align the second label in
   * drawGameMenuBar.
   */
  public int labelWidth;
  public int labelHeight;
  public int labelPad;

  public String[] ruleTexts;
  public String buyMessage;

  public int bottomMargin;

  public String backLabel;
  public int backLabelWidth;
  public int backLabelHeight;

  /**
   * The rules box spans x 23..217 and y 33..287. Its text starts at y 66 and updateRulesScroll
   * moves it upward.
   */
  public int helpBoxX;
  public int helpTextY;
  public int helpBoxY;
  public int helpBoxW;
  public int helpBoxH;

  /**
   * Shop panel: 7 rows of 16 px give a height of 112, centred at (70, 104). Item icons sit at rows
   * 1, 3 and 5, and the pointing hand sits one slot to the right.
   */
  public int itemSlotW;
  public int rowHeight;
  public int shopBoxW;
  public int shopBoxH;
  public int shopBoxX;
  public int shopBoxY;
  public int itemIconX;
  public int handIconX;

  /**
   * (240 - 146) / 2 = 47. The shop's 146×30 button strip at y 282 is centred on this.
   */
  public static final int okButtonX = (logicalWidth - 146) / 2;

  /**
   * The price, "yes" and "no" labels share the 30 px strip at y 282. The text is centred
   * vertically, then nudged up 3 px for the price and down 6 px for the yes/no pair.
   */
  public int priceTextX;
  public int priceTextY;
  public int yesX;
  public int yesY;
  public int noX;
  public int cursorOffset;
  public int cursorY;

  public String[] pauseMenuItems;
  /**
   * Pause box of 119×146 centred on screen. menuGap divides the leftover height into four equal
   * gaps around the three rows.
   */
  public int menuBoxW;
  public int menuBoxH;
  public int menuBoxX;
  public int menuBoxY;
  public int menuTextWidth;
  public int menuLineHeight;
  public int menuGap;
  public int menuTextX;
  public int menuTextStartY;

  /**
   * run measures each frame against frameDelay (70 ms) and sleeps for the remainder.
   */
  private long frameStart;
  private long frameElapsed;
  private long frameDelay;

  /**
   * The frame loop runs while this is non-zero. setLogicalSize sets it to 1, and paint's exit
   * branch sets it to 0.
   */
  private int running;

  public static Thread gameThread = null;

  /**
   * 0 loading, 1 splash wait, 2 main menu, 3 game, 4 help opened from pause, 5 help from the menu,
   * 44 about, 60 timed splash, 888 message screen, 102 send confirmation.
   */
  public int screenState;
  public int subState;

  public static Font mediumFont;
  public static Font boldFont;

  static  {
		// Both fonts are created with the same face, style and size.
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

  public int loadBarW;
  public int loadBarH;
  public int loadBarY;
  /**
   * Advanced by one each frame in screenState 0. drawLoadingBar uses it as the progress value
   * against a total of 20.
   */
  public int loadStep;

  public LandlordCanvas() {
    savedState = 0;
    finishedPlayer = -1;
    resultType = 0;
    landlordIndex = -1;
    // Starting the game with a zero card means the first lead accepts any valid combination.
    lastPlayed = new Card(0, 0, 0);
    scoreBase = 0;
    scoreMultiplier = 1;
    toolImages = null;
    handImage = null;
    buyImages = null;
    coins = 0;
    itemPrices = new int[] { 30, 25, 20 };
    itemCounts = new int[] { 1, 1, 1 };
    buyIndex = 0;
    dialogOpen = false;
    buyChoice = 0;
    buyDone = false;
    toolMessage = "";
    pauseMenuIndex = 0;
    idleTicks = 0;
    firstRun = true;
    helpText = "偷牌:(按#键使用)\n将其他两家最大的一张手牌和你手中最小的手牌交换;\n换牌:(按0键使用)\n三家手牌混到一起重新洗牌后再按照原先各家手牌数量发给各家;\n炸弹:(按*键使用)\n能管所有牌型";
    soundEnabled = true;
    introTicks = 60;
    scrollTarget = 86;
    rollX = logicalWidth;
    mainMenuItems = new String[] { "开始游戏", "声音：开", "游戏帮助", "游戏关于", "游戏退出" };
    toolX = new int[] { 3, 60, 90, 117, 146 };
    toolY = new int[] { 0, 0, 3, 3, 3 };
    marginX = 2;
    gameMenuY = 298;
    buttonW = logicalWidth - marginX * 2;
    buttonH = 20;
    gameMenuItems = new String[] { "继续游戏", "购买道具" };
    // Measured once with cardFont; drawGameMenuBar relies on the second label having about the
    // same width.
    labelWidth = cardFont.charsWidth(gameMenuItems[0].toCharArray(), 0, gameMenuItems[0].length());
    labelHeight = cardFont.getHeight();
    labelPad = 3;
    ruleTexts = new String[] { "将其他两家最大的一张手牌和你手中最小的手牌交换,<右软键返回>",
		 "三家手牌混到一起重新洗牌，之后再按照原先各家手牌数量发给各家,<右软键返回>",
		 "这个炸弹道具可以在牌局进行中使用，牌形大小比普通四张牌组成的炸弹大，比大小王组成的炸弹小,道具炸弹不作分数翻倍计算,<右软键返回>" };
    buyMessage = "";
    bottomMargin = 6;
    backLabel = "返回";
    backLabelWidth = boldFont.stringWidth(backLabel);
    backLabelHeight = boldFont.getHeight();
    helpBoxX = 23;
    helpTextY = 66;
    helpBoxY = 33;
    helpBoxW = logicalWidth - helpBoxX * 2;
    helpBoxH = logicalHeight - helpBoxY * 2;
    itemSlotW = 42;
    rowHeight = 16;
    shopBoxW = 100;
    shopBoxH = rowHeight * 7;
    shopBoxX = (logicalWidth - shopBoxW) / 2;
    shopBoxY = (logicalHeight - shopBoxH) / 2;
    itemIconX = shopBoxX + 13;
    handIconX = itemIconX + itemSlotW + 13;
    priceTextX = okButtonX + 10;
    // Vertically centres boldFont in the 30 px strip at y 282, minus 3 px. For a 16 px font: 282 +
    // 7 - 3 = 286.
    priceTextY = 282 + (30 - boldFont.getHeight()) / 2 - 3;
    yesX = priceTextX + 60;
    yesY = 282 + (30 - boldFont.getHeight()) / 2 + 6;
    noX = priceTextX + 100;
    cursorOffset = 13;
    cursorY = yesY + 3;
    pauseMenuItems = new String[] { "继续游戏", "游戏帮助", "回主菜单" };
    menuBoxW = 119;
    menuBoxH = 146;
    menuBoxX = (logicalWidth - menuBoxW) / 2;
    menuBoxY = (logicalHeight - menuBoxH) / 2;
    menuTextWidth = boldFont.stringWidth(pauseMenuItems[0]);
    menuLineHeight = boldFont.getHeight();
    // For a 16 px font: (146 - 48) / 4 = 24, so the rows start 24 px into the box and sit 40 px
    // apart.
    menuGap = (menuBoxH - menuLineHeight * pauseMenuItems.length) / (pauseMenuItems.length + 1);
    menuTextX = (logicalWidth - menuTextWidth) / 2;
    menuTextStartY = menuBoxY + menuGap;
    frameDelay = 70L;
    running = 0;
    screenState = 0;
    subState = 2;
    loadBarW = 145;
    loadBarH = 7;
    loadBarY = 150;
    loadStep = 0;
    // Full screen mode has to be set before the splash and layout code, which draw on the whole
    // 240×320 area.
    setFullScreenMode(true);

		//splash
		initScrollImages();

		// Reads smsSentCount before any screen that tests it can run.
		loadProgress();
		loadImage("/d.png");
    instance = this;
    // Besides fixing the logical size, this sets running to 1; without it, run would return
    // immediately.
    setLogicalSize();
    screenState = 0;
    music = new MusicPlayer("/l.mid");
    logoImages = new Image[logoNames.length];
    // A logo that fails to load stays null in logoImages.
    for (int i = 0; i < logoNames.length; i++) {
      try {
        logoImages[i] = Image.createImage("/" + logoNames[i]);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Coins are read once here so the tool bar shows the saved amount before the first game.
    CoinStore coinstore = new CoinStore();
    coins = coinstore.load();
    coinstore.close();
  }

  /**
   * The only place that arms the frame loop; it must run before startThread.
   */
  private void setLogicalSize() {
    logicalWidth = 240;
    logicalHeight = 320;
    running = 1;
  }

  /**
   * Calling serviceRepaints waits for the pending paint before timing, so one frame means update
   * plus draw. If they take 25 ms, the thread sleeps 45 ms. A frame that overruns 70 ms, or a
   * negative elapsed time, skips the sleep.
   */
  public final void run() {
    while (running != 0) {
      frameStart = System.currentTimeMillis();
      updateState();
      repaint();
      serviceRepaints();
      try {
        frameElapsed = System.currentTimeMillis() - frameStart;
        if (frameElapsed >= 0L && frameElapsed < frameDelay)
          Thread.sleep(frameDelay - frameElapsed);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Advances the active screen by one frame; drawing happens afterwards in paint.
   */
  private void updateState() {
    switch (screenState) {
      case 0:
        loadImagesStep();
        return;

      case 1:
        waitSplashDone();
        return;

      case 2:
        updateMainMenu();
        return;

      case 3:
        // The left soft key opens the pause menu in any phase except pause (7), shop (14) and
        // result (11), and it remembers the phase so that resume can return to it.
        if (keyState[16] == 1 && subState != 7 && subState != 14 && subState != 11) {
					savedState = subState;
					subState = 7;
					clearKeys();
				}
				switch (subState) {
					// AI seat thinking delay; finishTurn then plays for turnIndex.
					case 0:
						waitTick++;
						if (waitTick > waitLimit)
							finishTurn();
						break;

					// Human turn. The item keys are checked first, and each shows its message
					// through phase 17 whether or not the item could be used.
					case 1:
						if (keyState[17] != 0) {
							if (itemCounts[0] > 0) {
								itemCounts[0]--;
								toolMessage = "玩家使用的<偷牌>道具";
								stealCards();
							}
							else {
								toolMessage = "无法使用<偷牌>道具";
							}
							clearKeys();
							subState = 17;
						} else if (keyState[5] != 0) {
							if (itemCounts[1] > 0) {
								itemCounts[1]--;
								toolMessage = "玩家使用的<换牌>道具";
								shuffleCards();
							}
							else {
								toolMessage = "无法使用<换牌>道具";
							}
							clearKeys();
							subState = 17;
						} else if (keyState[18] != 0) {
							if (itemCounts[2] > 0 && lastPlayerIndex != 0) {
								itemCounts[2]--;
								toolMessage = "玩家使用的<炸弹>道具";
								for (int j = 0; j < 3; j++) {
									if (players[j].playedRanks.size() > 0)
										players[j].playedRanks.removeAllElements();
									players[j].playedSuits.removeAllElements();
								}

								lastPlayerIndex = 0;
							}
							else {
								toolMessage = "无法使用<炸弹>道具";
							}
							clearKeys();
							subState = 17;
						}
						// cursor is 1-based while selected holds 0-based hand indices, hence
						// cursor - 1.
						if (keyState[0] == 1 || keyState[0] == 3) {
							boolean alreadySelected = false;
							for (int k = 0; k < players[0].selected.size(); k++) {
								if (CardUtil.valueAt(players[0].selected, k) == players[0].cursor - 1) {
									alreadySelected = true;
									break;
								}
							}

							// The search loop below finds the first larger index. For selected [2,
							// 7] and cursor 6 (index 5) it stops at l = 1, giving [2, 5, 7]. The
							// cursor <= size test keeps the pass slot from being selected.
							if (!alreadySelected && players[0].cursor <= players[0].ranks.size()) {
								// keep the selection sorted: insert before the first larger index
								int l;
								for (l = 0; l < players[0].selected.size()
										&& players[0].cursor - 1 >= CardUtil.valueAt(players[0].selected, l); l++) {
								}
								players[0].selected.insertElementAt(new Integer(players[0].cursor - 1), l);
							}
							clearKeys();
						} else if (keyState[1] == 1 || keyState[1] == 3) {
							for (int i1 = 0; i1 < players[0].selected.size(); i1++) {
								if (players[0].cursor - 1 != CardUtil.valueAt(players[0].selected, i1))
									continue;
								players[0].selected.removeElementAt(i1);
								break;
							}

							clearKeys();
						} else if (keyState[2] == 1 || keyState[2] == 3) {
							if (players[0].ranks.size() > 0) {
								players[0].cursor--;
								clearKeys();
							}
						} else if ((keyState[3] == 1 || keyState[3] == 3) && players[0].ranks.size() > 0) {
							players[0].cursor++;
							clearKeys();
						}
						// When leading, the cursor wraps within 1..size. Otherwise size + 1 is an
						// extra pass slot: with 5 cards, 0 wraps to 6 and 7 wraps to 1.
						if (lastPlayerIndex == 0) {
							players[0].cursor = players[0].cursor >= 1 ? players[0].cursor : players[0].ranks.size();
							players[0].cursor = players[0].cursor <= players[0].ranks.size() ? players[0].cursor : 1;
						} else {
							players[0].cursor = players[0].cursor >= 1 ? players[0].cursor : players[0].ranks.size() + 1;
							players[0].cursor = players[0].cursor <= players[0].ranks.size() + 1 ? players[0].cursor : 1;
						}
						if (keyState[4] == 1) {
							// Fire on a card, or with an empty hand, attempts a play; fire on the
							// pass slot goes to phase 10.
							if (players[0].cursor <= players[0].ranks.size() || players[0].ranks.size() <= 0) {
								Vector<Object> vector = new Vector<Object>();
								// Gathers the selected ranks from the highest index downward to
								// build the candidate combination.
								for (int j1 = players[0].selected.size() - 1; j1 >= 0; j1--) {
									int i2 = CardUtil.valueAt(players[0].selected, j1);
									vector.addElement(players[0].ranks.elementAt(i2));
								}

								if (vector.size() > 0) {
									// CardUtil.analyze returns null when the cards form no known
									// pattern; then the selection is simply cleared below.
									Card card = CardUtil.analyze(vector);
									if (card != null) {
										if (lastPlayed == null)
											lastPlayed = new Card(0, 0, 0);
										// If the human is leading, the table resets so any valid
										// pattern is accepted.
										if (lastPlayerIndex == 0)
											lastPlayed = new Card(0, 0, 0);
										if (CardUtil.canBeat(lastPlayed, card) || lastPlayed == null) {
											if (card.type >= 5)
												scoreMultiplier *= 2;
											players[0].playedRanks.removeAllElements();
											players[0].playedSuits.removeAllElements();
											// selected is ascending and each removal shifts later
											// cards left by one, so the l2-th index is reduced by
											// l2. For [2, 5, 7] the code removes 2, then 4, then
											// 5.
											for (int l2 = 0; l2 < players[0].selected.size(); l2++) {
												int k2 = CardUtil.valueAt(players[0].selected, l2) - l2;
												players[0].playedRanks.addElement(players[0].ranks.elementAt(k2));
												players[0].playedSuits.addElement(players[0].suits.elementAt(k2));

												players[0].ranks.removeElementAt(k2);
												players[0].suits.removeElementAt(k2);

												// The first seat to empty its hand fixes
												// finishedPlayer and the scores; later empty hands
												// change nothing.
												if (players[0].ranks.size() == 0 && finishedPlayer == -1) {
													finishedPlayer = 0;
													computeScores();
												}
												subState = 0;
												waitTick = 0;
												lastPlayerIndex = 0;
												turnIndex = 1;
											}
											lastPlayed = card;
										}
									}
									// After any attempt the selection empties and the cursor jumps
									// to the last card.
									players[0].selected.removeAllElements();
									players[0].cursor = players[0].ranks.size();
								}
							} else {
								// Passing clears the human's shown pile and lets phase 10 display
								// the pass before seat 1 acts.
								players[0].playedSuits.removeAllElements();
								players[0].playedRanks.removeAllElements();
								players[0].selected.removeAllElements();
								players[0].cursor = players[0].ranks.size();
								subState = 10;
							}
						}
						// A finished game overrides whatever phase was just set and shows the
						// "view result" prompt.
						if (finishedPlayer != -1)
							subState = 13;
						break;

					case 17:
						timer++;
						if (timer > timerLimit * 2) {
							timer = 0;
							waitTick = 0;
							subState = 1;
						}
						break;

					// Display pause after seat 1's move, then the turn goes to seat 2.
					case 3:
						timer++;
						if (timer > timerLimit) {
							timer = 0;
							waitTick = 0;
							turnIndex = 2;
							subState = 0;
						}
						break;

					// Display pause after seat 2's move, then the turn returns to the human.
					case 4:
						timer++;
						if (timer > timerLimit) {
							timer = 0;
							waitTick = 0;
							turnIndex = 0;
							subState = 0;
						}
						break;

					case 6:
						timer++;
						if (timer > timerLimit) {
							timer = 0;
							subState = 0;
						}
						break;

					case 7:
						updatePauseMenu();
						return;

					// Bid menu: up and left step back, down and right step forward, wrapping
					// within 0..3.
					case 16:
						if (keyState[0] == 1 || keyState[0] == 3 || keyState[2] == 1 || keyState[2] == 3)
							menuSelect--;
						if (keyState[1] == 1 || keyState[1] == 3 || keyState[3] == 1 || keyState[3] == 3)
							menuSelect++;
						menuSelect = menuSelect > 3 ? 0 : menuSelect;
						menuSelect = menuSelect < 0 ? 3 : menuSelect;
						if (keyState[4] == 1 || keyState[4] == 3) {
							// bid = 3 - menuSelect, so 0 → 3, 1 → 2, 2 → 1 and 3 → 0. A zero bid
							// is stored as -1, meaning pass.
							players[0].bid = 3 - menuSelect;
							players[0].bid = players[0].bid != 0 ? players[0].bid : -1;

							// A bid of 3 wins at once. Otherwise the highest bid wins, and ties go
							// to seat 0, then seat 1: bids 2, 2, 1 make seat 0 the landlord.
							if (players[0].bid == 3) {
								scoreBase = 3;
								turnIndex = 0;
							} else if (players[0].bid != -1 || players[1].bid != -1 || players[2].bid != -1)
								if (players[1].bid > players[0].bid) {
									if (players[2].bid > players[1].bid) {
										scoreBase = players[2].bid;
										turnIndex = 2;
									} else {
										scoreBase = players[1].bid;
										turnIndex = 1;
									}
								} else if (players[2].bid > players[0].bid) {
									scoreBase = players[2].bid;
									turnIndex = 2;
								} else {
									scoreBase = players[0].bid;
									turnIndex = 0;
								}
							// If all three seats pass, turnIndex is still the -1 set by
							// startNewGame, and seat 1 becomes landlord with base 1.
							if (turnIndex == -1) {
								turnIndex = 1;
								scoreBase = 1;
							}
							// The landlord's hand is sorted, then the three bottom cards are added
							// to it, and the landlord leads the first round.
							CardUtil.sortHand(players[turnIndex]);
							lastPlayerIndex = turnIndex;
							landlordIndex = turnIndex;
							for (int l1 = 0; l1 < 3; l1++)
								CardUtil.addCard(players[landlordIndex], bottomCards[l1]);

							subState = 12;
						}
						clearKeys();
						return;

					case 19:
						updateRulesScroll();
						return;

					// After the landlord announcement, a human landlord moves to the input phase
					// and an AI landlord to the AI delay.
					case 12:
						animTick++;
						if (animTick > shuffleTicks) {
							if (turnIndex == 0)
								subState = 1;
							else
								subState = 0;
							animTick = 0;
						}
						break;

					// Deal animation. Once every card has had stepDelay frames, it moves on to
					// bidding.
					case 2:
						cardAnimTick++;
						if (cardAnimTick / stepDelay >= players[0].ranks.size()) {
							subState = 16;
							cardAnimTick = 0;
						} else {
							subState = 2;
						}
						return;

					// Shuffle text (8) and deal text (9) each last 17 frames before the deal
					// animation (2).
					case 8:
						subState = 8;
						animTick++;
						if (animTick > shuffleTicks) {
							subState = 9;
							animTick = 0;
						}
						break;

					case 9:
						animTick++;
						if (animTick > shuffleTicks) {
							subState = 2;
							animTick = 0;
						}
						break;

					case 11:
						// After a win, any key starts a new game. After a loss, the right soft key
						// opens the shop with the first item's rule text in the popup, and the
						// left soft key starts a new game.
						if (resultType == 1) {
							for (int i = 0; i < keyState.length; i++)
								if (keyState[i] != 0)
									startNewGame();
							return;
						}
						if (resultType == 0) {
							if (keyState[15] != 0) {
								subState = 14;
								int box[] = {
									okButtonX + 3,
									282,
									140,
									30,
									okButtonX,
									(30 - boldFont.getHeight()) / 2,
									1,
									2
								};
								dialog = new PopupDialog(screenGraphics, ruleTexts[0], box);
								dialogOpen = true;
								clearKeys();
								return;
							}
							if (keyState[16] != 0) {
								startNewGame();
								clearKeys();
								return;
							}
						}
						break;

					case 10:
						timer++;
						if (timer > timerLimit) {
							timer = 0;
							waitTick = 0;
							turnIndex = 1;
							subState = 0;
						}
						break;

					// Fire adds the human's score to coins (it is negative after a loss), saves
					// the total, then shows the result.
					case 13:
						if (keyState[4] == 1) {
							coins += players[0].score;
							CoinStore coinstore = new CoinStore();
							coinstore.save(coins);
							coinstore.close();
							subState = 11;
						}
						clearKeys();
						break;

					case 14:
						updateBuyShop();
						return;
				}
				break;
			// Help opened from the pause menu leaves on the right soft key.
			case 4:
				updateHelpScreen();
				return;

			// The menu help screen has no per-frame logic; keyPressed handles its back key.
			case 5:
				return;
		}
	}

	/**
	 * resultType: with a human landlord the human wins only by finishing first; otherwise the
	 * human wins unless the landlord finished first. With base 3 and multiplier 2, a landlord win
	 * scores 12, -6, -6 and a peasant win scores -12, 6, 6 with the landlord's share negative. A
	 * human landlord whose opponents still hold all 17 cards doubles every score.
	 */
	private void computeScores() {
		if (landlordIndex == 0) {
			if (finishedPlayer != landlordIndex)
				resultType = 0;
			else
				resultType = 1;
		} else if (landlordIndex != 0) {
			if (finishedPlayer == landlordIndex)
				resultType = 0;
			else
				resultType = 1;
		}
		if (landlordIndex == finishedPlayer) {
			for (int i = 0; i < 3; i++) {
				players[i].score = scoreMultiplier * scoreBase;
				if (i == landlordIndex)
					players[i].score *= 2;
				else
					players[i].score = -players[i].score;
			}

		} else {
			for (int j = 0; j < 3; j++) {
				players[j].score = scoreMultiplier * scoreBase;
				if (j == landlordIndex)
					players[j].score = -2 * players[j].score;
			}

		}
		if (landlordIndex == 0)
			if (players[1].ranks.size() == 17 && players[2].ranks.size() == 17)
				for (int k = 0; k < 3; k++)
					players[k].score *= 2;

	}

	/**
	 * Draws 9 - i overlapping card backs, each shifted one pixel up and left. The caller passes
	 * (card + 1) / 3, so the stack shrinks from 9 to 4 over a 17-card deal.
	 */
	private static void drawCardStack(Graphics g2, int i) {
		int j = 9 - i;
		int k = (logicalWidth - vCardImage.getWidth()) / 2 + 9;
		int l = (logicalHeight - vCardImage.getHeight()) / 2;
		for (int i1 = 0; i1 < j; i1++)
			g2.drawImage(vCardImage, k - i1, l - i1, 20);

	}

	/**
	 * Plays one AI move. A leading seat uses chooseLead; otherwise findResponse must beat
	 * lastPlayed, and a null response means pass and clears the seat's shown pile. turnIndex
	 * itself is not advanced here: the display phase chosen at the end (3 for seat 1, 4 for seat
	 * 2) moves the turn on after its pause.
	 */
	private void finishTurn() {
		if (subState != 11) {
			Move move = null;
			Card card = null;
			if (turnIndex != 0)
				if (lastPlayerIndex == turnIndex) {
					card = CardUtil.chooseLead(players[turnIndex]);
					CardUtil.playCards(card, players[turnIndex]);
					if (card.type >= 5)
						scoreMultiplier *= 2;
					lastPlayed = card;
					lastPlayerIndex = turnIndex;
					if (players[turnIndex].ranks.size() == 0) {
						if (finishedPlayer == -1) {
							finishedPlayer = turnIndex;
							computeScores();
							subState = 13;
						}
					}
				} else {
					move = CardUtil.findResponse(lastPlayed, players[turnIndex], lastPlayerIndex);
					if (move != null) {
						CardUtil.playCards(move.card, players[turnIndex]);
						if (move.card.type >= 5)
							scoreMultiplier *= 2;
						lastPlayed = move.card;
						lastPlayerIndex = turnIndex;
						if (players[turnIndex].ranks.size() == 0)
							if (finishedPlayer == -1) {
								finishedPlayer = turnIndex;
								computeScores();
								subState = 13;
							}
					} else {
						players[turnIndex].playedSuits.removeAllElements();
						players[turnIndex].playedRanks.removeAllElements();
					}
				}
			// Only when no one has finished does the turn go on to a display phase; otherwise
			// phase 13 stays in place.
			if (subState != 13) {
				if (turnIndex > 2)
					turnIndex = 0;
				if (turnIndex == 1) {
					subState = 3;
				} else if (turnIndex == 2) {
					subState = 4;
				} else if (turnIndex == 0)
					subState = 1;
			}
		}
	}

	/**
	 * Loads one batch of images per frame, so the loading bar can repaint between batches. Steps
	 * 8–20 load nothing and only fill the bar, and step 21 opens the main menu. A failed image
	 * becomes a 2×2 blank through loadImageSafe.
	 */
	private void loadImagesStep() {
		loadStep++;
		switch (loadStep) {
		case 1:
			return;

		case 2:
			coverImage = loadImageSafe("/cover.png");
			coverBlinkImage = loadImageSafe("/cover1.png");
			break;

		case 3:
			background = loadImageSafe("/bg.png");
			cardImage = loadImageSafe("/card.png");
			hCardImage = loadImageSafe("/hcard.png");
			vCardImage = loadImageSafe("/vcard.png");
			markImage = loadImageSafe("/mk.png");
			giveUpImage = loadImageSafe("/giveup.png");
			break;

		case 4:
			playerImages = new Image[4];
			for (int i = 0; i < playerImages.length; i++)
				playerImages[i] = loadImageSafe("/player_" + i + ".png");

			menuImage = loadImageSafe("/m.png");
			break;

		case 5:
			winImage = loadImageSafe("/win.png");
			failImage = loadImageSafe("/fail.png");
			resultBg = loadImageSafe("/resultbg.png");
			break;

		case 6:
			toolImages = new Image[5];
			for (int j = 0; j < toolImages.length; j++)
				toolImages[j] = loadImageSafe("/tool_" + j + ".png");

			handImage = loadImageSafe("/hand.png");
			break;

		case 7:
			buyImages = new Image[3];
			for (int k = 0; k < buyImages.length; k++)
				buyImages[k] = loadImageSafe("/buy_" + k + ".png");

			break;

		case 21:
			screenState = 2;
			clearKeys();

			break;
		}
	}

	/**
	 * Each trigger (a key or the 25th frame) drops one cover image, first slot 0 and then slot 1.
	 * Only after both are gone does the main menu appear, so leaving takes two triggers.
	 */
	private void waitSplashDone() {
		frameCount++;
		boolean pressed = false;
		for (int i = 0; i < keyState.length; i++)
			if (keyState[i] == 1) {
				pressed = true;
				break;
			}

		if (pressed || frameCount == 25) {
			clearKeys();
			if (coverImages[0] == null && coverImages[1] != null)
				coverImages[1] = null;
			if (coverImages[0] != null)
				coverImages[0] = null;
			if (coverImages[0] == null && coverImages[1] == null)
				screenState = 2;
			frameCount = 0;
		}
	}

		/**
		 * Only the current entry is drawn; up/left and down/right step it with wrap-around, and
		 * fire or the left soft key activates it.
		 */
		private void updateMainMenu() {

			if (rollX > scrollTarget) {
				idleTicks++;
				// Resets just below Integer.MAX_VALUE so the counter never overflows into
				// negatives.
				if (idleTicks > 2147483634) {
					idleTicks = 0;
				}
			}
			if (((keyState[0] >= 1) || (keyState[2] >= 1))) {
				menuIndex--;
				clearKeys();
				idleTicks = 0;
				rollX = logicalWidth;
				menuIndex = menuIndex < 0 ? mainMenuItems.length - 1 : menuIndex;
			}
			else if (((keyState[1] >= 1) || (keyState[3] >= 1))) {
				menuIndex++;
				clearKeys();
				idleTicks = 0;
				rollX = logicalWidth;
				menuIndex = menuIndex > mainMenuItems.length - 1 ? 0 : menuIndex;
			}
			if (((keyState[4] < 1) && (keyState[16] < 1))) return;

			switch (menuIndex) {
			case 0:
				// Entry 0 starts the game only when four messages are recorded; otherwise it runs
				// the 3-second splash (60), which leads to the message screen (888).
				if(smsSentCount==4){
					// 开始游戏
					dialogX = (logicalWidth - playerImages[0].getWidth()) / 2;
					dialogY = (logicalHeight -  playerImages[0].getHeight() - 10) / 2;

					startNewGame();
				}
				else{
				splashEndTime = System.currentTimeMillis() + 3000L;
				screenState = 60;
				}
				break;

			case 1:
				// Keeps the music in step with the toggle; showNotify also reads soundEnabled when
				// the canvas returns.
				soundEnabled = !soundEnabled;
				if (soundEnabled) {
					music.play();
				} else {
					music.stop();
				}
				break;

			case 2:
				// 帮助
				screenState = 5;
				break;

			case 3:
				screenState = 44;
				break;

			// Only sets the flag; paint checks it while menuIndex is still 4, releases the images
			// and stops the loop.
			case 4:
				// 退出
				exitRequested = true;
				System.out.println("0" + lastPlayed);
				System.out.println("1" + mainMenuItems);
				System.out.println("2" + playerImages);
				System.out.println("3" + toolImages);
				break;

			case 5:
				{
					try {
						SK_MIDlet.instance.platformRequest(smsUrl);
					} catch (ConnectionNotFoundException e) {
					}
					SK_MIDlet.quit();
				}
					break;

				}
			// Any activation consumes the keys so the next frame does not repeat it.
			clearKeys();
			idleTicks = 0;
		}

  /**
   * Every frame starts from a white fill. After the intro ranges, the current screen is drawn,
   * then the exit flag is checked.
   */
  public final void paint(Graphics graphics) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, logicalWidth, logicalHeight);
			if (introTicks < 92) {
				introTicks++;
			}
			if (introTicks <= 30) {
				graphics.drawImage(logoImages[0], logicalWidth / 2, logicalHeight / 2, 3);
			}
			if ((introTicks > 30) && (introTicks < 60)) {
				graphics.drawImage(logoImages[1], logicalWidth / 2, logicalHeight / 2, 3);
				System.out.println("sssssssssssssss");
			} else if (introTicks >= 60) {
			introPending = false;
			screenGraphics = graphics;
			switch (screenState) {
			case 0:
				drawLoadingBar(loadStep, 20);
				break;

			case 2:
				coverFrame++;
				if (coverFrame <= 4) {
					screenGraphics.drawImage(coverImage, 0, 0, 20);
				}
				else if (coverFrame > 4) {
					screenGraphics.drawImage(coverBlinkImage, 0, 0, 20);
				}
				if (coverFrame > 8) {
					coverFrame = 0;
				}
				screenGraphics.setClip(0, 0, logicalWidth, logicalHeight);
				drawMainMenuItem();
				break;
			case 3:

				screenGraphics.drawImage(background, 0, 0, 20);

				drawToolBar();

				for (int i = 0; i < 3; i++) {
					players[i].drawPlayed(graphics);
				}
				// Hands are hidden during the deal, the shuffle texts and the pause menu, whose
				// phases draw their own content.
				if (subState != 2 && subState != 8 && subState != 9 && subState != 7) {
					players[0].drawHand(screenGraphics);
					players[1].drawRightHand(screenGraphics);
					players[2].drawLeftHand(screenGraphics);
				}
				// The bottom bar image is clipped to its own strip and drawn 9 px to the left; the
				// clip is then restored for the phase overlays.
				graphics.setClip(0, logicalHeight - menuImage.getHeight(), menuImage.getWidth(), menuImage.getHeight());
				screenGraphics.drawImage(menuImage, -9, logicalHeight - menuImage.getHeight(), 20);
				graphics.setClip(0, 0, logicalWidth, logicalHeight);
				switch (subState) {
				case 0:
				case 1:
				case 5:
				default:
					break;

				case 2:
					// drawDealt receives the index of the card now being dealt, so the hand grows
					// one card every stepDelay frames.
					if (cardAnimTick / stepDelay < players[0].ranks.size()) {
						drawCardStack(screenGraphics, (cardAnimTick
								/ stepDelay + 1) / 3);
						players[0].drawDealt(screenGraphics, cardAnimTick / stepDelay);
					}

					break;

				case 3:
					// An empty pile after seat 1 acted means it passed, so its pass label is shown
					// instead.
					if (players[1].playedSuits.size() == 0) {
						drawLabel(graphics, 1, dialogX, dialogY, "下家不出");
					} else {
						players[1].drawPlayed(graphics);
						players[1].drawRightHand(screenGraphics);
					}
					break;

				case 4:
					if (players[2].playedSuits.size() == 0) {
						drawLabel(graphics, 2, dialogX, dialogY, "上家不出");
					} else {
						players[2].drawPlayed(screenGraphics);
						players[2].drawLeftHand(screenGraphics);
					}
					break;

				case 6:
					players[0].drawHand(screenGraphics);
					players[1].drawHand(screenGraphics);
					players[2].drawHand(screenGraphics);
					break;

				case 7:
					drawPauseMenu();
					break;

				case 8:
					String s = "洗  牌...";
					// The shuffle text shows for the first three quarters of the phase, animTick
					// below 12, and disappears before the deal text.
					if (animTick < (3 * shuffleTicks) / 4) {
						drawLabel(graphics, 3, dialogX, dialogY, s);
					}
					break;
				case 9:
					String s1 = "抓  牌...";
					if (animTick < shuffleTicks) {
						drawLabel(graphics, 3, dialogX, dialogY, s1);
					}
					break;

				case 10:
					drawLabel(graphics, 0, dialogX, dialogY, "玩家不出");
					break;

				case 11:
					drawResult(resultType);
					if (resultType == 0) {
						drawGameMenuBar();
					}
					break;

				// The landlord's name is picked by turnIndex, which the bid resolution set to the
				// landlord seat.
				case 12:
					String s2 = "<" + playerNames[turnIndex]
							+ "> 是地主,先出牌";

					if (animTick < shuffleTicks) {
						drawLabel(graphics, 3, dialogX, dialogY, s2);
					}

					break;

				case 13:
					String s3 = "按<中键>查看结果";
					drawLabel(graphics, 3, dialogX, dialogY, s3);
					break;

				case 14:
					drawShop();
					break;

				case 16:
					drawBidMenu(screenGraphics);
					break;

				case 17:
					drawLabel(graphics, 3, dialogX, dialogY, toolMessage);
					break;

				case 19:
					drawRulesBox();
					break;
				}
				break;

			case 4:
				drawHelpScreen(graphics);
				break;
			case 44:
			{
			graphics.drawImage(logoImages[2], 0, 0, 0);
			drawOutlinedText(graphics, "[关于]", 3, 10, 0xff0000, 0, 0);
			drawOutlinedText(graphics, "示范软件工作室", 3, 40, 0xff0000, 0, 0);
			drawOutlinedText(graphics, "客服电话：", 3, 70, 0xff0000, 0, 0);

			drawOutlinedText(graphics, "010-55501234", 3, 100, 0xff0000, 0, 0);
			break;
			}
	case 5:
            {
                graphics.drawImage(logoImages[3], 0, 0, 0);
                drawOutlinedText(graphics, "[游戏帮助]", 0, 10, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "左软键: 确定键", 0, 40, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "右软键: 返回键", 0, 70, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "提取纸牌：2键、上键", 0, 100, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "放下纸牌：8键、下键", 0, 130, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "向右移动：右键、6键", 0, 160, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "向左移动：左键、4键", 0, 190, 0xff0000, 0, 0);
                drawOutlinedText(graphics, "出牌：5键、中键", 0, 220, 0xff0000, 0, 0);
                break;
            }

            case 60:
                drawSplash(graphics);
                break;
            case 888:
            {
	    drawSendResult(graphics);
	    break;
            }
	    case 102:
		    {
			    String smsSendOverText[] = new String[2];
			    smsSendOverText[0] = "短信发送成功";
			    smsSendOverText[1] = "按任意键继续！";
			    graphics.setColor(0x0);
			    graphics.fillRect(0, 0, logicalWidth, logicalHeight);
			    graphics.setColor(0xffffff);
			    graphics.drawString(smsSendOverText[0], logicalWidth / 2 - 50, logicalHeight / 2 - 30, 0);
			    graphics.drawString(smsSendOverText[1], logicalWidth / 2 - 50, logicalHeight / 2, 0);
			    } break;

		}
			}
	// Checked after drawing, so the exit frame finishes. Setting running to 0 ends run after this
	// frame.
	if(menuIndex == 4){
		if(exitRequested){
		// 释放资源
		lastPlayed= null;
		playerImages= null;
		toolImages= null;
		logoImages= null;

		running = 0;
		SK_MIDlet.quit();

		}}

	}

	/**
	 * Starts run on a new thread and keeps it in the static gameThread.
	 */
	public final void startThread() {
		gameThread= new Thread(this);
		gameThread.start();
	}

	/**
	 * The bid backdrop is drawn at (dialogX, dialogY), with a 140×30 box below it for the four
	 * options. The gap spreads four equal slots: with itemW 24, gap = (140 - 96) / 5 = 8 and the
	 * labels sit at offsets 8, 40, 72 and 104.
	 */
	private void drawBidMenu(Graphics g) {
		Image menu = playerImages[3];
		int x = dialogX;
		int y = dialogY;
		int w = menu.getWidth();
		int h = menu.getHeight();
		g.setClip(x, y, w, h);
		g.drawImage(menu, x, y, 20);
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String[] labels = { "3分", "2分", "1分", "不叫" };
		int totalWidth = 140;
		int itemW = f.charsWidth(labels[0].toCharArray(), 0, 2);
		int itemH = f.getHeight();
		int gap = (totalWidth - itemW * 4) / 5;
		int boxY = y + h;

		g.setClip(x + (w - totalWidth) / 2, boxY, totalWidth, 30);
		g.setColor(0);
		g.drawRect(x + (w - totalWidth) / 2, boxY, totalWidth, 30);
		g.setColor(0x737373);
		// Grey bottom and right edges over the black frame give the box a raised look.
		g.drawLine(x + (w - totalWidth) / 2, (boxY + 30) - 1, (x + (w - totalWidth) / 2) + totalWidth - 1, (boxY + 30) - 1);
		g.drawLine((x + (w - totalWidth) / 2) + totalWidth - 1, boxY, (x + (w - totalWidth) / 2) + totalWidth - 1, (boxY + 30) - 1);
		for (int idx = 0; idx < labels.length; idx++) {
			if (idx == menuSelect) {
				g.setColor(0xff0000);
			} else {
				g.setColor(0xffffff);
			}
			int labelX = x + (w - totalWidth) / 2 + gap + idx * (itemW + gap);
			int labelY = boxY + (30 - itemH) / 2;
			g.drawString(labels[idx], labelX, labelY, 20);
		}
	}

	/**
	 * Draws the seat's image, then a white text box under it, centred horizontally. Text that fits
	 * within the image gets a box of image width + 4. The doubled bottom and right lines form a
	 * shadow, and the text sits two thirds down the spare height: for a 22 px box and a 16 px font
	 * that is 4 px.
	 */
	private void drawLabel(Graphics g, int playerIndex, int x, int y, String text) {
		Image image = playerImages[playerIndex];
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int labelW = f.stringWidth(text);
		int labelH = f.getHeight();
		int labelBoxW = labelW + 6;
		int labelBoxH = labelH + 6;
		if (labelBoxW <= image.getWidth()) {
			labelBoxW = image.getWidth() + 4;
		}
		int labelX = x + (image.getWidth() - labelBoxW) / 2;
		int labelY = y + image.getHeight();

		g.setClip(x, y, image.getWidth(), image.getHeight());
		g.drawImage(image, x, y, 20);
		g.setClip(labelX, labelY, labelBoxW, labelBoxH);
		g.setColor(0xffffff);
		g.fillRect(labelX, labelY, labelBoxW, labelBoxH);
		g.setColor(0);
		g.drawLine(labelX, (labelY + labelBoxH) - 1, labelX + labelBoxW, (labelY + labelBoxH) - 1);
		g.drawLine(labelX, labelY + labelBoxH, labelX + labelBoxW, labelY + labelBoxH);
		g.drawLine(labelX + labelBoxW, labelY, labelX + labelBoxW, labelY + labelBoxH);
		g.drawLine((labelX + labelBoxW) - 1, labelY, (labelX + labelBoxW) - 1, labelY + labelBoxH);
		g.setFont(f);
		int textW = f.stringWidth(text);
		int textH = f.getHeight();
		int textX = labelX + (labelBoxW - textW) / 2;
		int textY = labelY + (labelBoxH - textH) * 2 / 3;
		g.drawString(text, textX, textY, 20);
	}

	/**
	 * Screen 102 starts the game on any code other than 99. Screen 888 also records the raw code
	 * for drawSendResult. After the intro, about and help go back to the menu on the right soft
	 * key; i is cleared so that press is not also recorded. Other codes map to keyState slots,
	 * with digits and negative direction codes sharing slots.
	 */
	public final void keyPressed(int i)
	{
		int j = -1;
	switch(screenState){
		case 102:
			if(i != 99){
				dialogX = (logicalWidth - playerImages[0].getWidth()) / 2;
				dialogY = (logicalHeight -  playerImages[0].getHeight() - 10) / 2;
				startNewGame();
				messageMode= 0;
			}

		}
	if(i == -21){
		i = keyLeftSoft;
	}
	if(i == -22){
		i = keyRightSoft;
	}
	if(screenState == 888)
	{
		lastKeyEvent= i;
	}
	if(!introPending){
	if(screenState == 44 || screenState== 5){
	if(i == keyRightSoft){
	screenState = 2;
	i = 0;
	repaint();
	}
	}
	switch (i) {
	case -7:
		j = 15;
		break;

	case -6:
		j = 16;
		break;

	case 50: // '2'
	case -1:
		j = 0;
		break;

	case 56: // '8'
	case -2:
		j = 1;
		break;

	case 52: // '4'
	case -3:
		j = 2;
		break;

	case 54: // '6'
	case -4:
		j = 3;
		break;

	case 53: // '5'
	case -5:
		j = 4;
		break;

	case 48: // '0'
		j = 5;
		break;

	case 51: // '3'
		j = 6;
		break;

	case 57: // '9'
		j = 7;
		break;

	case 49: // '1'
		j = 8;
		break;

	case 55: // '7'
		j = 9;
		break;

	case 35: // '#'
		j = 17;
		break;

	case 42: // '*'
		j = 18;
		break;
	}
	if (j != -1)
		keyState[j] = 1;
	}
  }

  /**
   * Empties every hand, grouping vector, selection and pile, and resets bids to -1 and the cursor
   * to 17. The deck is then shuffled and CardUtil.chooseBid runs for seats 1 and 2 before the
   * human bids. The first game shows the rules scroller (19); later games go straight to the
   * shuffle text (8).
   */
  private void startNewGame() {
    for (int i = 0; i < 3; i++) {
      players[i].ranks.removeAllElements();
      players[i].suits.removeAllElements();
      for (int j = 0; j < players[i].singles.length; j++)
        players[i].singles[j] = new Vector();
      for (int j = 0; j < players[i].pairs.length; j++)
        players[i].pairs[j] = new Vector();
      for (int j = 0; j < players[i].triples.length; j++)
        players[i].triples[j] = new Vector();
      for (int j = 0; j < players[i].chains.length; j++)
        players[i].chains[j] = new Vector();
      players[i].selected.removeAllElements();
      players[i].playedRanks.removeAllElements();
      players[i].playedSuits.removeAllElements();
      players[i].candidates.removeAllElements();
      players[i].bid = -1;
      players[i].cursor = 17;
    }

    CardUtil.shuffleDeck();
    CardUtil.chooseBid(1);
    CardUtil.chooseBid(2);
    CardUtil.sortHand(players[0]);
    resultType = 0;
    landlordIndex = -1;
    turnIndex = -1;
    lastPlayerIndex = -1;
    menuSelect = 0;
    lastPlayed = new Card(0, 0, 0);
    finishedPlayer = -1;
    scoreBase = 0;
    scoreMultiplier = 1;
    screenState = 3;
    if (firstRun) {
      firstRun = false;
      subState = 19;
    } else {
      subState = 8;
    }
    // 7 lies outside the menu's 0..4 range, which keeps paint's exit check off until the menu is
    // used again.
    menuIndex = 7;

		// Reloads coins so the tool bar matches the stored amount.
		CoinStore coinstore = new CoinStore();
		coins = coinstore.load();
		coinstore.close();
	}

	/**
	 * The slot numbers only decide whether the key is one the game knows; any such release clears
	 * every slot. A press that no update frame read before release is therefore lost.
	 */
	public final void keyReleased(int i) {
		int j = -1;
		if(screenState == 888)
		{
			lastKeyEvent= 999;
		}
		switch (i) {
		case -7:
			j = 15;
			break;

		case -6:
			j = 16;
			break;

		case -5:
			j = 4;
			break;

		case -4:
			j = 3;
			break;

		case -3:
			j = 2;
			break;

		case -2:
			j = 1;
			break;

		case -1:
			j = 0;
			break;

		case 35: // '#'
			j = 17;
			break;

		case 42: // '*'
			j = 18;
			break;

		case 48: // '0'
			j = 5;
			break;

		case 49: // '1'
			j = 8;
			break;

		case 50: // '2'
			j = 10;
			break;

		case 51: // '3'
			j = 6;
			break;

		case 52: // '4'
			j = 12;
			break;

		case 53: // '5'
			j = 14;
			break;

		case 54: // '6'
			j = 13;
			break;

		case 55: // '7'
			j = 9;
			break;

		case 56: // '8'
			j = 11;
			break;

		case 57: // '9'
			j = 7;
			break;
		}
		if (j != -1)
			clearKeys();
	}

	/**
	 * Encodes each card as suit·100 + rank (suit 2, rank 11 becomes 211) and pools all three
	 * hands. Each seat then draws random cards back until it holds as many as before.
	 */
	private static void shuffleCards() {
		int counts[] = new int[3];
		Vector<Integer> vector = new Vector<Integer>();
		for (int i = 0; i < 3; i++) {
			counts[i] = players[i].ranks.size();
			for (int j = 0; j < counts[i]; j++) {
				int k = CardUtil.valueAt(players[i].ranks, j);
				int l = CardUtil.valueAt(players[i].suits, j);
				vector.addElement(new Integer(l * 100 + k));
			}
		}

		for (int i1 = 0; i1 < 3; i1++) {
			players[i1].ranks.removeAllElements();
			players[i1].suits.removeAllElements();
			for (int j1 = 0; j1 < counts[i1]; j1++) {
				int k1 = CardUtil.random(0, vector.size() - 1);
				CardUtil.addCard(players[i1], vector.elementAt(k1).intValue());
				vector.removeElementAt(k1);
			}

		}

	}

	/**
	 * Needs at least two human cards and a card at index 0 in both other hands. The human's last
	 * card goes to seat 1 and the second-last to seat 2, and the human takes both index-0 cards;
	 * all three hands are then re-sorted. n is read before any human card is removed.
	 */
	private static void stealCards() {
		if (players[0].ranks.size() >= 2) {
			int nextBiggest = CardUtil.valueAt(players[1].suits, 0) * 100 + CardUtil.valueAt(players[1].ranks, 0);
			int prevBiggest = CardUtil.valueAt(players[2].suits, 0) * 100 + CardUtil.valueAt(players[2].ranks, 0);
			players[1].ranks.removeElementAt(0);
			players[1].suits.removeElementAt(0);
			players[2].ranks.removeElementAt(0);
			players[2].suits.removeElementAt(0);
			int n = players[0].ranks.size();
			int smallest = CardUtil.valueAt(players[0].suits, n - 1) * 100 + CardUtil.valueAt(players[0].ranks, n - 1);
			int nextSmallest = CardUtil.valueAt(players[0].suits, n - 2) * 100 + CardUtil.valueAt(players[0].ranks, n - 2);
			players[0].ranks.removeElementAt(players[0].ranks.size() - 1);
			players[0].suits.removeElementAt(players[0].suits.size() - 1);
			players[0].ranks.removeElementAt(players[0].ranks.size() - 1);
			players[0].suits.removeElementAt(players[0].suits.size() - 1);
			CardUtil.addCard(players[1], smallest);
			CardUtil.addCard(players[2], nextSmallest);
			CardUtil.addCard(players[0], nextBiggest);
			CardUtil.addCard(players[0], prevBiggest);
			CardUtil.sortHand(players[0]);
			CardUtil.sortHand(players[1]);
			CardUtil.sortHand(players[2]);
		}
	}

	/**
	 * Resets every logical key slot, so a press is acted on once.
	 */
	private static void clearKeys() {
		for (int k = 0; k < 19; k++) {
			keyState[k] = 0;
			keyTriggered[k] = 0;
		}

	}

	/**
	 * Centred with anchor 17 in the bottom 45 px: for a 16 px font, y = 275 + ((45 - 16) >> 2) =
	 * 282.
	 */
	private void drawMainMenuItem() {
		if (menuIndex == 1) {
			if (!soundEnabled) {
				mainMenuItems[menuIndex] = "声音：关";
			} else {
				mainMenuItems[menuIndex] = "声音：开";
			}
		}
		drawOutlinedText(screenGraphics, mainMenuItems[menuIndex], logicalWidth >> 1, logicalHeight - 45 + (45 - smallFont.getHeight() >> 2), 0, 0, 17);
	}

	/**
	 * The coin count sits just right of the first tool icon.
	 */
	private void drawToolBar() {
		screenGraphics.setFont(boldFont);
		screenGraphics.setColor(0);
		screenGraphics.drawString(String.valueOf(coins), toolX[0] + toolImages[0].getWidth() + 1, toolY[0] + 3, 20);
		for (int i = 0; i < toolImages.length; i++) {
			if (i < 2) {
				screenGraphics.drawImage(toolImages[i], toolX[i], toolY[i], 20);
				continue;
			}
			if (itemCounts[i - 2] > 0)
				screenGraphics.drawImage(toolImages[i], toolX[i], toolY[i], 20);
		}

	}

	/**
	 * Centres the result backdrop and clips to it, draws the win or fail image, then centres each
	 * seat's score in a 50 px column on rows 38, 70 and 102.
	 */
	private void drawResult(int type) {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int imgX = (logicalWidth - resultBg.getWidth()) / 2;
		int imgY = (logicalHeight - resultBg.getHeight()) / 2;
		screenGraphics.setClip(imgX, imgY, resultBg.getWidth(), resultBg.getHeight());
		screenGraphics.drawImage(resultBg, imgX, imgY, 20);
		switch (type) {
		case 0:
			screenGraphics.drawImage(failImage, 40 + imgX, imgY, 20);
			break;

		case 1:
			screenGraphics.drawImage(winImage, 40 + imgX, imgY, 20);
			break;
		}
		screenGraphics.setFont(f);
		String s0 = String.valueOf(players[0].score);
		String s1 = String.valueOf(players[1].score);
		String s2 = String.valueOf(players[2].score);
		int w0 = f.stringWidth(s0);
		int w1 = f.stringWidth(s1);
		int w2 = f.stringWidth(s2);
		int h = f.getHeight();
		screenGraphics.setColor(0);
		screenGraphics.drawString(s0, 60 + imgX + (50 - w0) / 2, 38 + imgY + (15 - h) / 2, 20);
		screenGraphics.drawString(s1, 60 + imgX + (50 - w1) / 2, 70 + imgY + (15 - h) / 2, 20);
		screenGraphics.drawString(s2, 60 + imgX + (50 - w2) / 2, 102 + imgY + (15 - h) / 2, 20);
	}

	/**
	 * Redraws the background in the bottom strip first, so earlier overlays do not show through
	 * the bar.
	 */
	private void drawGameMenuBar() {
		if (resultType == 0) {

			screenGraphics.setColor(0);
			screenGraphics.setClip(0, gameMenuY - 10, logicalWidth, logicalHeight - gameMenuY + 10);
			screenGraphics.drawImage(background, 0, 0, 20);
			screenGraphics.drawRect(marginX, gameMenuY, buttonW, buttonH);
			screenGraphics.drawRect(marginX + 1, gameMenuY + 1, buttonW, buttonH);
			screenGraphics.setColor(0xab3c04);
			screenGraphics.fillRect(marginX + 1, gameMenuY + 1, buttonW - 1, buttonH - 1);
			screenGraphics.setFont(cardFont);
			screenGraphics.setColor(0xfff1bd);
			screenGraphics.drawString(gameMenuItems[0], marginX + labelPad, gameMenuY + (buttonH - labelHeight) / 2 + 1, 20);
			screenGraphics.drawString(gameMenuItems[1], marginX + buttonW - labelWidth - labelPad, gameMenuY + (buttonH - labelHeight) / 2 + 1, 20);
		}
	}

	/**
	 * Three modes. With the rule popup open, left and right cycle the item and its text, and fire
	 * closes the popup to show the price prompt. On the prompt, fire on "yes" buys and fire on
	 * "no" reopens the popup. After a message, fire reopens the popup. Buying is refused while the
	 * item is owned or coins are short; otherwise with 40 coins and price 30, 10 remain and are
	 * saved. The right soft key returns to the result screen.
	 */
	private void updateBuyShop() {
		if (keyState[0] >= 1 || keyState[2] >= 1) {
			if (dialogOpen) {
				buyIndex--;
				buyIndex = buyIndex >= 0 ? buyIndex : 2;
				clearKeys();
				if (dialog != null)
					dialog.setText(ruleTexts[buyIndex]);
			} else if (!buyDone) {
				buyChoice--;
				buyChoice = buyChoice >= 0 ? buyChoice : 1;
				clearKeys();
			}
		} else if (keyState[1] >= 1 || keyState[3] >= 1)
			if (dialogOpen) {
				buyIndex++;
				buyIndex = buyIndex > 2 ? 0 : buyIndex;
				clearKeys();
				if (dialog != null)
					dialog.setText(ruleTexts[buyIndex]);
			} else if (!buyDone) {
				buyChoice++;
				buyChoice = buyChoice > 1 ? 0 : buyChoice;
				clearKeys();
			}
		if (keyState[4] >= 1)
			if (dialogOpen) {
				dialogOpen = false;
				buyChoice = 0;
				clearKeys();
			} else if (!buyDone) {
				if (buyChoice == 0) {
					if (itemCounts[buyIndex] > 0) {
						buyMessage = "已存在,无法购买";
					} else if (coins < itemPrices[buyIndex]) {
						buyMessage = "金币不够";
					} else {
						itemCounts[buyIndex]++;
						coins -= itemPrices[buyIndex];
						buyMessage = "购买成功";
						CoinStore coinstore = new CoinStore();
						coinstore.save(coins);
						coinstore.close();
					}
					buyDone = true;
				} else {
					dialogOpen = true;
				}
				clearKeys();
			} else if (keyState[4] >= 1) {
				buyDone = false;
				dialogOpen = true;
				clearKeys();
			}
		if (keyState[15] != 0) {
			subState = 11;
			clearKeys();
		}
	}

	/**
	 * Fixed help text drawn over the fourth logo image.
	 */
	private void drawHelpScreen(Graphics g) {
		g.drawImage(logoImages[3], 0, 0, 0);
		drawOutlinedText(g, "[游戏帮助]", 0, 10, 0xff0000, 0, 0);
		drawOutlinedText(g, "左软键: 确定键", 0, 40, 0xff0000, 0, 0);
		drawOutlinedText(g, "右软键: 返回键", 0, 70, 0xff0000, 0, 0);
		drawOutlinedText(g, "提取纸牌：2键、上键", 0, 100, 0xff0000, 0, 0);
		drawOutlinedText(g, "放下纸牌：8键、下键", 0, 130, 0xff0000, 0, 0);
		drawOutlinedText(g, "向右移动：右键、6键", 0, 160, 0xff0000, 0, 0);
		drawOutlinedText(g, "向左移动：左键、4键", 0, 190, 0xff0000, 0, 0);
		drawOutlinedText(g, "出牌：5键、中键", 0, 220, 0xff0000, 0, 0);
	}

	/**
	 * subState still holds the pause value, so returning to the game shows the pause menu again.
	 */
	private void updateHelpScreen() {
		if (keyState[15] >= 1) {
			screenState = 3;
		}
	}

	private void drawRulesBox() {
		screenGraphics.setClip(helpBoxX, helpBoxY, helpBoxW + 2, helpBoxH + 2);
		screenGraphics.setColor(0xffffff);
		screenGraphics.drawRect(helpBoxX, helpBoxY, helpBoxW + 1, helpBoxH + 1);
		screenGraphics.setColor(0x1478aa);
		screenGraphics.fillRect(helpBoxX + 2, helpBoxY + 2, helpBoxW - 2, helpBoxH - 2);
		TextUtil.drawWrapped(screenGraphics, helpText + "\n按任意键继续", helpBoxX + 3, helpTextY, helpBoxW, 20, 0xfff1bd, mediumFont);
	}

	/**
	 * Moves the text up 2 px per frame. Once its bottom passes above the box top it restarts at
	 * the box bottom: with 200 px of text, y must drop below 33 - 200 = -167, which takes 117
	 * frames from 66. Any key moves on to the shuffle phase.
	 */
	private void updateRulesScroll() {
		helpTextY -= 2;
		int textH = TextUtil.measureHeight(helpText + "\n按任意键继续", mediumFont, helpBoxW);
		if (helpTextY + textH < helpBoxY) {
			helpTextY = helpBoxY + helpBoxH;
		}
		for (int i = 0; i < keyState.length; i++) {
			if (keyState[i] >= 1) {
				subState = 8;
				clearKeys();
				break;
			}
		}

	}

	/**
	 * The dialog, prompt or message each share the 146×30 strip; dialogOpen takes precedence over
	 * buyDone.
	 */
	private void drawShop() {
		screenGraphics.setClip(0, 0, logicalWidth, logicalHeight);
		screenGraphics.drawImage(background, 0, 0, 20);
		drawToolBar();
		screenGraphics.setColor(0);
		screenGraphics.drawRect(shopBoxX, shopBoxY, shopBoxW, shopBoxH);
		screenGraphics.drawRect(shopBoxX + 1, shopBoxY + 1, shopBoxW, shopBoxH);
		screenGraphics.setColor(0xab3c04);
		screenGraphics.fillRect(shopBoxX + 2, shopBoxY + 2, shopBoxW - 2, shopBoxH - 2);
		for (int i = 0; i < buyImages.length; i++) {
			screenGraphics.drawImage(buyImages[i], itemIconX, shopBoxY + rowHeight * (2 * i + 1), 20);
			if (i == buyIndex)
				screenGraphics.drawImage(handImage, handIconX, shopBoxY + rowHeight * (2 * i + 1), 20);
		}

		screenGraphics.setColor(0);
		screenGraphics.drawRect(okButtonX, 282, 146, 30);
		screenGraphics.drawRect(okButtonX + 1, 283, 146, 30);
		screenGraphics.setColor(0xab3c04);
		screenGraphics.fillRect(okButtonX + 2, 284, 144, 28);
		if (dialogOpen) {
			if (dialog != null)
				dialog.draw();
		} else if (!buyDone) {
			screenGraphics.setColor(0xfff1bd);
			screenGraphics.setFont(boldFont);
			String s0 = String.valueOf(itemPrices[buyIndex]) + " 金币";
			screenGraphics.drawString(s0, priceTextX, priceTextY, 20);
			screenGraphics.drawString("是", yesX, yesY, 20);
			screenGraphics.drawString("否", noX, yesY, 20);
			if (buyChoice == 0)
				screenGraphics.drawImage(handImage, yesX + cursorOffset, cursorY, 20);
			else if (buyChoice == 1)
				screenGraphics.drawImage(handImage, noX + cursorOffset, cursorY, 20);
		} else {
			screenGraphics.setColor(0xfff1bd);
			screenGraphics.setFont(boldFont);
			int msgX = okButtonX + (146 - boldFont.charsWidth(buyMessage.toCharArray(), 0, buyMessage.length())) / 2;
			int msgY = 282 + (30 - boldFont.getHeight()) / 2;
			screenGraphics.drawString(buyMessage, msgX, msgY, 20);
		}
	}

	/**
	 * Rows are spaced menuGap + menuLineHeight apart, and the hand sits right after the text of
	 * the selected row.
	 */
	private void drawPauseMenu() {
		screenGraphics.setClip(0, 0, logicalWidth, logicalHeight);
		screenGraphics.drawImage(background, 0, 0, 20);
		screenGraphics.setColor(0xffffff);
		screenGraphics.drawRect(menuBoxX, menuBoxY, menuBoxW, menuBoxH);
		screenGraphics.setColor(0xffffff);
		screenGraphics.drawRect(menuBoxX + 1, menuBoxY + 1, menuBoxW, menuBoxH);
		screenGraphics.setColor(0x1478aa);
		screenGraphics.fillRect(menuBoxX + 1, menuBoxY + 1, menuBoxW, menuBoxH);
		screenGraphics.setColor(0xfff1bd);
		for (int i = 0; i < pauseMenuItems.length; i++) {
			screenGraphics.drawString(pauseMenuItems[i], menuTextX, menuTextStartY + (menuGap + menuLineHeight) * i, 20);
			if (i == pauseMenuIndex) {
				screenGraphics.drawImage(handImage, menuTextX + menuTextWidth, menuTextStartY + (menuGap + menuLineHeight) * i, 20);
			}
		}

	}

	/**
	 * Up and down wrap the cursor over three rows. Resume restores savedState, help switches to
	 * screen 4, and the main-menu entry leaves the game with cursor 0.
	 */
	private void updatePauseMenu() {
		if (keyState[0] == 1 || keyState[0] == 3) {
			pauseMenuIndex--;
			clearKeys();
		} else if (keyState[1] == 1 || keyState[1] == 3) {
			pauseMenuIndex++;
			clearKeys();
		}
		pauseMenuIndex = pauseMenuIndex >= 0 ? pauseMenuIndex : pauseMenuItems.length - 1;
		pauseMenuIndex = pauseMenuIndex <= pauseMenuItems.length - 1 ? pauseMenuIndex : 0;
		if (keyState[4] == 1) {
			switch (pauseMenuIndex) {
			case 0:
				subState = savedState;
				break;

			case 1:
				screenState = 4;
				break;

			case 2:
				cardAnimTick = 0;
				screenState = 2;

				menuIndex = 0;
				rollX = logicalWidth;
				break;
			}
			pauseMenuIndex = 0;
			clearKeys();
		}
	}

	/**
	 * The bar fills progress/total of its width, and the label shows loadStep·100 / (total + 2) -
	 * 1. At step 10 of 20 the fill is 10·145/20 - 1 = 71 px and the label reads 1000/22 - 1 = 44%.
	 */
	private void drawLoadingBar(int progress, int total) {
		screenGraphics.setClip(0, 0, logicalWidth, logicalHeight);
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, logicalWidth, logicalHeight);
		if (loadStep <= total) {
			int barX = (logicalWidth - loadBarW) / 2;
			screenGraphics.setClip(barX, loadBarY, loadBarW + 1, loadBarH + 1);
			screenGraphics.setColor(0xff0000);
			screenGraphics.drawRect(barX, loadBarY, loadBarW, loadBarH);
			screenGraphics.setColor(0xff0000);
			if (progress > 0) {
				screenGraphics.fillRect(barX + 1, loadBarY + 1, (progress * loadBarW) / total - 1, loadBarH - 1);
			}
			Font f = mediumFont;
			screenGraphics.setFont(f);
			screenGraphics.setColor(0xffffff);
			String hint = "读取中...".concat(String.valueOf((loadStep * 100) / (total + 2) - 1)).concat("%");
			int textX = (logicalWidth - f.charsWidth(hint.toCharArray(), 0, hint.length())) / 2;
			screenGraphics.setClip(textX, loadBarY - f.getHeight(), loadBarW, f.getHeight());
			screenGraphics.drawString(hint, textX, loadBarY - f.getHeight(), 20);
		}

	}

	/**
	 * On any failure this returns a blank 2×2 image, so later draw calls get an image instead of
	 * null.
	 */
	private static Image loadImageSafe(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			e.printStackTrace();
			return Image.createImage(2, 2);
		}
	}

	/**
	 * Restarts the music when the canvas becomes visible, unless sound was turned off.
	 */
	public final void showNotify() {
		if (soundEnabled)
			music.play();
	}

	public final void hideNotify() {
		music.stop();
	}

	/**
	 * The shadow copy is drawn one pixel left of the fill copy.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int shadowColor, int fillColor, int anchor) {
		g.setColor(shadowColor);
		g.drawString(text, x - 1, y, anchor);
		g.setColor(fillColor);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Adds up the character widths and cuts a line when the total reaches wrapWidth or at '&' or
	 * '\n'. The cut character starts the next line unless it is '&' or '\n', which are dropped.
	 * The appended '\n' flushes the last line, so empty text yields one empty line.
	 */
	private String[] wrapText(String text,int wrapWidth)
	  {
		  int lineStart=0;
		  int totalCharWidth = 0;
		  Vector lines = new Vector();
		  int lineCount = 0;

		  String source = text + '\n';

		  for (int i = 0; i < source.length(); i++)
		  {
			  totalCharWidth += smallFont.charWidth(source.charAt(i));
			  // break on width overflow, a '&' highlight marker or a newline
			  if (totalCharWidth >= (wrapWidth) || source.charAt(i) == '&' || source.charAt(i) == '\n')
			  {
				  lines.addElement(source.substring(lineStart, i));
				  lineStart = i;
				  if (source.charAt(i) == '\n')
					  lineStart++;
				  if (source.charAt(i) == '&')
				  {
					  lineStart++;
					  highlightLine = lineCount;
				  }

				  lineCount++;
				  totalCharWidth = 0;
			  }
		  }

		  String[] result = new String[lines.size()];
		  for (int i = 0; i < lines.size(); i++)
			  result[i] = (String)lines.elementAt(i);

		  return result;

	  }


/**
 * Draws the message screen: scroller on top, a divider at y 138, wrapped text below, soft labels
 * and arrows. With four messages sent it switches to screen 102, which takes effect on the next
 * paint. The sending overlay covers everything while messageMode is 1. The last key code is then
 * handled once.
 */
private void drawSendResult(Graphics g){

	if(smsSentCount==4){
		screenState = 102;
	}

	sentStatusText="\n您已发送"+smsSentCount+"条短信，还需发送"+(4-smsSentCount)+"条短信.";
	g.setFont(smallFont);
	g.setColor(0);
	g.setClip(0, 0, screenWidth, screenHeight);
	g.fillRect(0, 0, screenWidth, screenHeight);

	g.fillRect(0,0, screenWidth,240);

	/* scrolling image */
	drawScrollingImages(g);

	g.setClip(0, 0, screenWidth, screenHeight);
	g.setColor(0x00ff00);
	g.drawLine(0, 138, screenWidth, 138);


	wrappedLines = wrapText(introText+sentStatusText, screenWidth-50);

	// The clip keeps the scrolled text between the divider and the soft-key row.
	g.setClip(0, 140, screenWidth, screenHeight-smallFont.getHeight() - 5-138+2);

	for (int i =0; i < wrappedLines.length; i++)
	{

	  if (i == highlightLine && i != 0)
		  g.setColor(0xff0000);
	  g.drawString(wrappedLines[i], screenWidth>>1, 141+i*smallFont.getHeight()-textScroll, Graphics.TOP|Graphics.HCENTER);
	}

    /*soft key*/
    g.setClip(0, screenHeight-smallFont.getHeight() - 6, screenWidth, screenHeight);
    g.setColor(0xff0000);
    g.drawString("是", 2, screenHeight-smallFont.getHeight() - 5, 0);
    g.drawString("否", screenWidth - smallFont.stringWidth("否"), screenHeight-smallFont.getHeight() - 5, 0);

    /*Arrows*/
    g.setColor(0xffff00);
    // Each pass draws two lines that narrow by one pixel per step. The lower set narrows downward
    // into a down arrow and the upper set narrows upward into an up arrow.
    for(int i=0;i<5;i++){
    g.drawLine((screenWidth-16)/2+i, screenHeight-5+i, (screenWidth-16)/2+8-i, screenHeight-5+i);
    g.drawLine((screenWidth-16)/2+i, screenHeight-10-i, (screenWidth-16)/2+8-i, screenHeight-10-i);
    }

    if(messageMode==1){
	    g.setClip(0, 0, screenWidth, screenHeight);
	    g.setColor(0);
	    g.fillRect(0,0, screenWidth, screenHeight);
	    progressWidth++;
	    g.setColor(0xff0000);
	    if(progressWidth > screenWidth-20){progressWidth = 0;}
	    g.fillRect(5, screenHeight-15, 5+progressWidth, 5);

	    // Wraps the sending text 40 px narrower than the screen and draws it centred from the top.
	    String[] wrappedLines = wrapText(smsText, screenWidth-40);

	    g.setColor(0xff0000);
	    for (int i =0; i < wrappedLines.length; i++)
	    {
		      g.drawString(wrappedLines[i], screenWidth>>1, i*smallFont.getHeight()+2, Graphics.TOP|Graphics.HCENTER);
	    }
    }

    /*key event*/
    if(lastKeyEvent==keyLeftSoft){
		  // The left soft key launches the sender; other keys either quit or scroll the text.
		  startSending();
    }

    if(lastKeyEvent==keyRightSoft){

      //退出游戏
	SK_MIDlet.quit();

    }else
    if(lastKeyEvent==keyUpCode){
      textScroll -=smallFont.getHeight();
    }
    else
    if(lastKeyEvent==keyDownCode){
      textScroll +=smallFont.getHeight();
    }
    /*key event*/
	lastKeyEvent=9999;
	}

	/**
	 * Unlike loadImageSafe, this returns null when the image fails to load.
	 */
	private static Image loadImage(String imgName)
	{
		Image img = null;
		try
		{
		img = Image.createImage(imgName);
		}
		catch(Exception e)
		{
		System.out.println("加图片出错！");
		}

		return img;
		}

	/**
	 * Switches on the sending overlay and runs SmsSender on its own thread, passing this canvas to
	 * it.
	 */
	private void startSending() {
		messageMode = 1;
		new Thread(new SmsSender(this)).start();
	}

	//splash
	private void drawSplash(Graphics g){

	if(System.currentTimeMillis() < splashEndTime){
	try{
	  g.setColor(0x000000);
	  g.fillRect(0, 0, screenWidth, screenHeight);
	  nowTime = System.currentTimeMillis();
	  if(nowTime - lastSplashTime >= 1000){
	    lastSplashTime = System.currentTimeMillis();
	    splashFrame ++;
	    if(splashFrame % 2 ==0){
	    splashImage = Image.createImage("/secen1.png");
	    System.out.println("secen1");
	    }
	    if(splashFrame % 2 ==1){
	    splashImage = Image.createImage("/secen2.png");
	    System.out.println("secen2");
	    }
	    if(splashFrame == 10)
	      splashFrame = 0;
	    }
	    g.drawImage(splashImage, (screenWidth - splashImage.getWidth())>>1, (screenHeight - splashImage.getHeight())>>1, 0);
	}
	catch(Exception ex){
	}
	}else
	{
	  splashImage = null;
	  System.gc();
	  screenState = 888;
	}
	}

	/**
	 * If one image fails, the later ones in the try are skipped and stay null; the positions are
	 * set either way.
	 */
	private void initScrollImages(){
	scrollImages = new Image[3];
		try{
	  scrollImages[0] = Image.createImage("/1.png");
	  scrollImages[1] = Image.createImage("/2.png");
	  scrollImages[2] = Image.createImage("/3.png");
	}
	  catch (IOException ioe){
	  ioe.printStackTrace();
	}
	  scrollX = new int[3];
	  for (int i = 0; i < scrollX.length; i++){
	  scrollX[i] = 34 + 84 * i;
	}
	}

	/**
	 * Slides each image 2 px left inside the 126×101 window at x 54. From -50 it jumps to 202, a
	 * jump of 252 = 3·84, which keeps the 84 px spacing.
	 */
	private void drawScrollingImages(Graphics g){
	        g.setClip(54, 0, 126, 101);
		for (int i = 0; i < scrollImages.length; i++){
	  g.drawImage(scrollImages[i], scrollX[i], 0, 0);
	}
	for (int i = 0; i <scrollX.length; i++){
	  scrollX[i]-=2;
	  if (scrollX[i] <= -50){
	    scrollX[i] = 202;
	}
	}
        g.setClip(0, 0, screenWidth, screenHeight);
	}

/**
 * Record 1 holds the sent count as a 4-byte int. It is overwritten when present and added
 * otherwise, so the store keeps one record.
 */
public final void saveProgress() {
	try {
		RecordStore rs = RecordStore.openRecordStore("dycxjd",true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(smsSentCount);
		byte b[] = out.toByteArray();
		if (rs.getNumRecords() > 0)
        rs.setRecord(1, b, 0, b.length);
        else
        rs.addRecord(b, 0, b.length);

		out.close();
		rs.closeRecordStore();
	}
	catch (Exception e) {
		System.out.println("Can't save Role RMS");
	}
	}
	/**
	 * Opening with create set to true makes an empty store on first run, and smsSentCount then
	 * stays 0.
	 */
	private void loadProgress() {
	try {
		RecordStore rs = RecordStore.openRecordStore("dycxjd",true);
		if (rs.getNumRecords() > 0) {
			ByteArrayInputStream in = new ByteArrayInputStream(rs.getRecord(1));
			DataInputStream dis = new DataInputStream(in);
			smsSentCount = dis.readInt();
			dis.close();
			in.close();
		}
		rs.closeRecordStore();
	}
	catch (Exception e) {
		System.out.println("Can't load Role RMS");
	}
	}
	}
