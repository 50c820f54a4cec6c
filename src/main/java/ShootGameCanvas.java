/*
 * Runs the shooting screen as a frame-by-frame state machine inside paint. Each call draws either
 * a still air-rifle target (gameType 0) or a scrolling range of moving targets, then steps through
 * the round banner, drifting cursor, shot scoring, result animation and score panel. keyPressed
 * and keyReleased only set flags and cursor velocities, which the next paint consumes.
 * loadResources and the image loader matching gameType must run before painting. drawScores and
 * the back-key flag hand the display to ShootGameMIDlet.menuCanvas after releaseImages, and
 * resetRound or resetGame prepare state for the next start.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Game settings such as gameType, modeIndex, soundOn and volumeLevel are read from
 * ShootGameMIDlet.menuCanvas at each use and are not copied into fields. So whatever the menu
 * holds when a frame runs decides that frame's drawing and scoring.
 */
public final class ShootGameCanvas extends Canvas implements GameUtils
{
	// 暂停标志
	private boolean paused;
	/**
	 * Set by drawScores when a report ends the game (modeIndex 0, or round 7 of modeIndex 1); only
	 * resetGame clears it.
	 */
	boolean gameOver;// 结束标志
	/**
	 * Compared with 7 in paint, drawScores and keyPressed to pick the final-round banner text, the
	 * final panel and the 20-slot layout; resetGame puts it back to 1.
	 */
	int round = 1;// 当前关卡 第7关为最后一关
	
	/**
	 * Set by the back key and consumed at the very start of the next paint, which releases images
	 * and shows the menu at screenState 4 without drawing the frame.
	 */
	private boolean startRequested;
	/**
	 * Only read modulo 10, so the cursor drift direction is re-picked on every tick value
	 * divisible by 10.
	 */
	private int tickCounter;// 时钟计数器 每次重绘加1 超过2000归0
	/**
	 * Blocks firing while true. keyPressed sets it on a shot, and in rapid mode paint also sets it
	 * whenever the cursor is outside the current target's window.
	 */
	private boolean shooting;// 正在射击标志
	/**
	 * Remembers that the cursor was already in range on the previous frame. Entering a target
	 * window re-enables firing once; staying inside it does not re-enable firing after a shot.
	 */
	private boolean onTarget; // 正在光标瞄准标志
	private boolean roundActive;// 当前关卡进行中标志
	private boolean finishing;// 射击后播放结果动画的标志
	/**
	 * paint reads it in the scoring branch and clears it there, so each accepted press is scored
	 * on the next frame only.
	 */
	private boolean fireRequested;// 已按下射击键、等待处理的标志
	private boolean roundOver;// 关卡结束标志
	private boolean needsReset;// 更换到结果页面标志
	/**
	 * Set while the banner phase waits and cleared when a shot is scored; in air-rifle mode it
	 * makes the idle frames swing the stick.
	 */
	private boolean aiming = false;// 球置于底座上准备开球的标志
	// 计数器
	private int frameCounter;// 关卡开始前的等待帧计数
	/**
	 * Counts presses accepted in rapid mode; keyPressed stops accepting once it reaches the
	 * round's slot count of 10 or 20.
	 */
	private int shotCount;// 移动靶模式下已射击的次数
	/**
	 * Grows by 7 each rapid-mode frame. Slot n's target is drawn at x = 240 + n * 115 - scrollX,
	 * so the first target starts just off the right edge.
	 */
	private int scrollX;// 由出发地 向目的地 的滚动Map的偏移量
	// 球杆可见标识量
	private int stickVisible = 0;
	//球的序号
	private int ballFrame = 0;
	/**
	 * Set by the rapid-mode slot loop to one past the highest slot whose left edge has passed x =
	 * 15, capped at the last slot; shots are scored against this slot.
	 */
	private int currentSlot = 0; // 当前目标slot

	// shot statistics arrays
	private int[] hitOffsetX = new int[20];// 命中标记随场景滚动的偏移量 每帧减7
	/**
	 * A zero pair in hitX and hitY marks a slot with no shot yet; paint draws markers only for
	 * slots with nonzero entries.
	 */
	private int[] hitX = new int[20];// 发球时准心中心的绝对屏幕X坐标
	private int[] hitY = new int[20];// 发球时准心中心的绝对屏幕Y坐标
	/**
	 * Entries left at "0" cover unscored slots and slots whose score was not positive. They show
	 * as Miss on the range and as -.- on the panel, because drawScores treats any one-character
	 * string that way.
	 */
	private String[] hitScores = {"0", "0", "0", "0", "0", "0", 
								  "0", "0", "0", "0", "0", "0", 
								  "0", "0", "0", "0", "0", "0",
								  "0", "0"};// 每个靶位的得分 共20个
	private int ballCounter = -1;// 球飞行动画的帧计数
	private int stickFrame = -1;// 球杆摆动的序号
	private int flashFrame = -1;// 待机时球杆晃动的帧计数
	private int bannerY = 50;// 关卡横幅Y偏移
	
	private Player midiPlayer;// 声音播放器
	private Image roundBanner;// 关卡图片
	private Image skyImage;// 蓝天背景图片
	private Image targetImage;// 靶子图片
	private Image cursorImage; // 光标图片
	private Image baseImage;// 球底座img
	private Image dotImage;// 本数分数 小数点
	private Image panelImage;// 关卡结束后的成绩底板图片
	private Image borderImage;// 放大窗口的边框图片
	/**
	 * Air-rifle mode only. Each shot appends a string such as "103", read as 10.3, up to 10
	 * entries; reaching 10 lets drawScores end the round.
	 */
	private Vector shotScores = new Vector(10);// 当前10次发球的本数分数
	private Random random = new Random();// 随机数生成器
	private Image[] digitImages = new Image[10];//0 到9 数字图片 可做 本数分数 总分数
	private Image[] ballImages = new Image[8];// 球 0 到7的延展图片
	private Image[] stickImages = new Image[8];// 球杆 0 到7的延展图片
	private Image ballImage;// 球img
	private Image spotImage;// 放大窗口中心的准点图片
	private Image finalPanelImage;// 决赛关卡结束后的成绩底板图片
	private Image zoomMapImage;// 靶场放大 window内的背景图
	private Image ballAImage;// 命中中心时叠加的图片a
	private Image ballBImage;// 命中中心时叠加的图片b
	
	private Image bg0aImage; // 背景0a
	private Image bg0bImage; // 背景0b
	private Image bg0cImage; // 背景0c
	private Image standImage;// 展示台a
	private Image waterImage;// 水
	private Image bgFrontImage;// 地上附近远处树丛1
	private Image bgBackImage; // 地上远处树丛2
	private Image flagImage;
	private Image[] trImages = new Image[4];// 目标表示树木tr.0到tr.3
	
	/**
	 * Steps by 7 and wraps to 0 after passing 251; two copies of bgFrontImage placed 251 px apart
	 * keep the strip unbroken.
	 */
	private int frontScrollX;// bgFrontImage图 以frontScrollX的量负向x轴循环滚动
	/**
	 * Steps by 2 up to 828 before wrapping; the far scenery is laid out as tiles at 0, 276, 552
	 * and 828, each minus this value.
	 */
	private int backScrollX; // 远景bg0与树木 以backScrollX的量负向x轴循环滚动
	
	private int finishTicks;// 射击结果动画的帧计数
	private int holdTicks;// 成绩底板停留显示的帧计数
	int totalScore; // 总本数分数
	private int aimX;// 从出发地 到 准心中心在左右的相对位置
	private int aimY; // 从出发地 到 准心中心在上下的相对位置
	private int aimVelX;// 准心左右移动的速度
	private int aimVelY; // 准心上下移动的速度
	private int randomDirX; // 准心随机漂移的左右方向 0向左 1向右
	private int randomDirY; // 准心随机漂移的上下方向 0向上 1向下
	private int hitDistX; // 放大窗口内 准点相对中心的左右偏移量
	private int hitDistY; // 放大窗口内 准点相对中心的上下偏移量
	private int hitOffsetFixedX;// 定点数表示的准心左右偏移量
	private int hitOffsetFixedY;// 定点数表示的准心上下偏移量
	private int shotDelay = 224;// 空气步枪模式射击后进入结果动画前的延时计数
	/**
	 * Slides the panel up 5 px per frame from 56. Twelve steps reach -4, then holdTicks counts 50
	 * frames before the round is reported.
	 */
	private int panelY = 56;// 关卡结束后底板Y坐标
	private InputStream resourceStream;// 加载资源流
	private VolumeControl volumeControl;// 声音音量 控制
	String playerName;
	String playerCountry;
	/**
	 * drawScores appends each reported total as a string; resetGame empties it.
	 */
	Vector scoreHistory = new Vector(); // 记录前几次的总分数结果
		
	/**
	 * The whole canvas is drawn on, matching the 240 by 320 clip that the result animation
	 * restores.
	 */
	public ShootGameCanvas()
	{
		setFullScreenMode(true);
	}

	/**
	 * Each call is one game frame. The steps below run in a fixed order and later steps rely on
	 * flags set earlier in the same call, as the rapid-mode start in the banner step shows.
	 */
	public final void paint(Graphics g) {
		tickCounter = (tickCounter < 2000) ? (tickCounter + 1) : 0;
		g.setColor(0);
		g.fillRect(0, 320, 240, 350);
		// 释放资源并切换回游戏主屏幕
		if (startRequested) {
			releaseImages();
			ShootGameMIDlet.menuCanvas.loadMenuImages();
			ShootGameMIDlet.gameState = 1;
			ShootGameMIDlet.menuCanvas.screenState = 4;
			ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menuCanvas);
			startRequested = false;
			return;
		}
		//不是暂停状态
		if (!paused) {
			// 底背景的绘制 空气步枪模式只画天空 速射模式画完整背景
			if (!shooting) {
				if (ShootGameMIDlet.menuCanvas.gameType == 0) {
					g.drawImage(skyImage, 0, 0, 20);
				} else {
					drawBackground(g);
				}
			} else if (ShootGameMIDlet.menuCanvas.gameType == 0) {
				g.drawImage(skyImage, 0, 0, 20);
			} else {
				drawBackground(g);
			}
			
			// Scrolling and target logic run only while a round is live and no result animation is
			// playing.
			if (roundActive && !finishing) {
				// 速射模式：滚动场景与移动靶
				if (ShootGameMIDlet.menuCanvas.gameType != 0) {
					if (frontScrollX < 251) {
						frontScrollX += 7;
					} else {
						frontScrollX = 0;
					}
					
					if (backScrollX < 828) {
						backScrollX += 2;
					} else {
						backScrollX = 0;
					}
					// Moves the targets 7 px per frame, the same step that frontScrollX and the
					// hit markers use, so all three move together.
					scrollX += 7;
					// 绘制远景
					g.drawImage(skyImage, 0, 0, 20);
					g.drawImage(bg0bImage, 276 - backScrollX, 222, 20);
					g.drawImage(bg0aImage, 552 - backScrollX, 222, 20);
					g.drawImage(bgBackImage, 0, 213, 20);
					// 远景循环拼接
					if (backScrollX > 552 && backScrollX < 828) {
						g.drawImage(bg0cImage, 828 - backScrollX, 222, 20);
						g.drawImage(waterImage, 881 - backScrollX, 239, 20);
						g.drawImage(trImages[2], 829 - backScrollX, 197, 20);
						g.drawImage(trImages[3], 1069 - backScrollX, 212, 20);
					} else {
						g.drawImage(bg0cImage, 0 - backScrollX, 222, 20);
						g.drawImage(waterImage, 53 - backScrollX, 239, 20);
						g.drawImage(trImages[2], 1 - backScrollX, 197, 20);
						g.drawImage(trImages[3], 241 - backScrollX, 212, 20);
					}
					
					g.drawImage(trImages[2], 475 - backScrollX, 201, 20);
					g.drawImage(trImages[2], 727 - backScrollX, 196, 20);
					g.drawImage(trImages[0], 306 - backScrollX, 217, 20);
					g.drawImage(trImages[0], 331 - backScrollX, 217, 20);
					g.drawImage(trImages[0], 358 - backScrollX, 217, 20);
					g.drawImage(trImages[1], 406 - backScrollX, 218, 20);
					g.drawImage(trImages[1], 424 - backScrollX, 218, 20);
					g.drawImage(trImages[1], 414 - backScrollX, 218, 20);
					g.drawImage(trImages[3], 606 - backScrollX, 212, 20);
					g.drawImage(trImages[3], 761 - backScrollX, 208, 20);
					
					int slotCount;

					// Twenty slots are used in modeIndex 0, or in the final round 7 of modeIndex 1;
					// every other case uses ten. The same rule appears in drawScores and
					// keyPressed, so keep the three in step.
					if ((ShootGameMIDlet.menuCanvas.modeIndex != 0)
							&& ((ShootGameMIDlet.menuCanvas.modeIndex != 1) || (round != 7))) {
						slotCount = 10;
					} else {
						slotCount = 20;
					}
					// Slots are 115 px apart. With scrollX = 300, slot 0 is at -60 and slot 1 at
					// 55, so currentSlot becomes 1; the loop ascends, so the highest passing slot
					// decides.
					for (int n = 0; n < slotCount; n++) {
						g.drawImage(targetImage, 240 + n * 115 - scrollX, 170, 20);
						g.drawImage(flagImage, 240 + n * 115 - scrollX + 50, 220, 20);
						if ((240 + n * 115 - scrollX < 15) && (n < slotCount - 1)) {
							currentSlot = (n + 1);
						}
					}
					// 前景与站台
					g.drawImage(bgFrontImage, 0 - frontScrollX, 267, 20);
					g.drawImage(bgFrontImage, 251 - frontScrollX, 267, 20);
					g.drawImage(standImage, 0, 280, 20);
					// 判断准心是否落在当前靶位范围内
					int slotX = 240 + currentSlot * 115 - scrollX;
					int aimCenterX = 160 + aimX;
					int aimCenterY = 230 + aimY;
					int slotY = 170;
					int aimRange = 111;
					int distX = slotX - aimCenterX;
					int distY = slotY - aimCenterY;
					//判断靶子是否在手持范围内
					boolean aimInRange = (Math.abs(distX) <= aimRange)
							&& (Math.abs(distY) <= aimRange);
					// 刚进入范围时允许射击 离开范围时禁止射击
					if (aimInRange) {
						if (!onTarget) {
							shooting = false;
							onTarget = true;
						}
					} else {
						onTarget = false;
						shooting = true;
					}
					// 绘制已射击靶位的命中标记和得分
					for (int k = 0; k < slotCount; k++) {
						// Scores above 10, read as 1.0 with the implied decimal, get a red dot and
						// the number; anything else is drawn as Miss.
						if ((hitX[k] != 0) && (hitY[k] != 0)) {
							if (Integer.parseInt(hitScores[k]) > 10) {
								hitOffsetX[k] -= 7;
								g.setColor(16711680);
								g.fillArc(hitX[k] - 4 + hitOffsetX[k], hitY[k] - 4, 8,
										8, 0, 360);
								TextDrawer.drawText(g, hitScores[k], hitX[k] + hitOffsetX[k], hitY[k], 0,
										TextDrawer.STYLE_NORMAL);
							} else {
								hitOffsetX[k] -= 7;
								TextDrawer.drawText(g, "Miss", hitX[k] + hitOffsetX[k], hitY[k], 0,
										TextDrawer.STYLE_MISS);
							}
						}
					}
					// 最后一个靶位滚出屏幕后结束本关
					if (240 + (slotCount - 1) * 115 - scrollX < -115) {
						roundOver = true;
						roundActive = false;
						scrollX = 0;
					}
				} else {
					// The air-rifle target is drawn centred (anchor 3) at 120,160 and never moves.
					g.drawImage(targetImage, 120, 160, 3);
				}
				// 空气步枪模式射击后延时进入结果动画
				if (shooting) {
					if (ShootGameMIDlet.menuCanvas.gameType == 0) {
						if (roundActive) {
							// shotDelay counts down from 224 by 10 per frame. After 20 steps it is
							// 24; the next frame finds it at or below 20 and starts the result
							// animation.
							if (shotDelay > 20) {
								shotDelay -= 10;
							} else {
								roundActive = false;
								if (ShootGameMIDlet.menuCanvas.gameType == 0) {
									finishing = true;
								}
							}
						}
					}
					//回收空间
					System.gc();
				}
			}
			//绘制运动准心
			if (roundActive) {
				// 准心随机漂移 并叠加按键移动
				if (ShootGameMIDlet.menuCanvas.gameType == 0) {
					// Math.abs of nextInt() % 2 yields 0 or 1, picking one drift direction per
					// axis every tenth tick.
					if (tickCounter % 10 == 0) {
						this.randomDirX = Math.abs(this.random.nextInt() % 2);
						this.randomDirY = Math.abs(this.random.nextInt() % 2);
					}
					// Drift moves one pixel per frame and will not step past 10 or 40 on y, or
					// past -30 or 30 on x.
					switch (this.randomDirY) {
						case 0:
							if (this.aimY > 10) {
								this.aimY -= 1;
							}
							break;
						case 1:
							if (this.aimY < 40) {
								this.aimY += 1;
							}
							break;
					}
					switch (this.randomDirX) {
						case 0:
							if (this.aimX > -30) {
								this.aimX -= 1;
							}
							break;
						case 1:
							if (this.aimX < 30) {
								this.aimX += 1;
							}
							break;
					}
					// Key velocity is added only while x is strictly inside (-30, 30), so x can
					// end one step past a bound. For example 29 + 2 = 31, after which keys have no
					// effect until drift brings x back. A y step is taken only if the result stays
					// within (-40, 40).
					if ((this.aimX > -30) && (this.aimX < 30)) {
						this.aimX += this.aimVelX;
					}
					if ((this.aimY + this.aimVelY > -40)
							&& (this.aimY + this.aimVelY < 40)) {
						this.aimY += this.aimVelY;
					}
					// The cursor is drawn centred on 120 + aimX, 158 + aimY, over the air-rifle
					// target area.
					g.drawImage(this.cursorImage, 120 + this.aimX, 158 + this.aimY, 3);
				} else {
					// Rapid mode drifts within -5..5 on x and -10..20 on y. It draws the cursor by
					// its top-left corner at 120 + aimX, 230 + aimY, which is the point the score
					// is measured from.
					if (tickCounter % 10 == 0) {
						this.randomDirX = Math.abs(this.random.nextInt() % 2);
						this.randomDirY = Math.abs(this.random.nextInt() % 2);
					}
					switch (this.randomDirY) {
						case 0:
							if (this.aimY > -10) {
								this.aimY -= 1;
							}
							break;
						case 1:
							if (this.aimY < 20) {
								this.aimY += 1;
							}
							break;
					}
					switch (this.randomDirX) {
						case 0:
							if (this.aimX > -5) {
								this.aimX -= 1;
							}
							break;
						case 1:
							if (this.aimX < 5) {
								this.aimX += 1;
							}
							break;
					}
					if ((this.aimX > -5) && (this.aimX < 5)) {
						this.aimX += this.aimVelX;
					}
					if ((this.aimY + this.aimVelY > -40)
							&& (this.aimY + this.aimVelY < 40)) {
						this.aimY += this.aimVelY;
					}
					g.drawImage(this.cursorImage, 120 + this.aimX, 230 + this.aimY, 20);
				}
			}
			// 关卡开始前显示关卡横幅
			if ((!roundActive) && (!finishing) && (!roundOver)) {
				this.aiming = true;
				this.ballFrame = 0;
				g.drawImage(this.baseImage, 120, 300, 20);
				g.drawImage(this.ballImage, 113, 280, 20);
				g.drawImage(this.stickImages[0], -22, 16, 20);
				// The banner appears only while shotScores is empty. That holds for every rapid
				// round and for the first air-rifle shot of a round; later air-rifle shots skip
				// straight to the 50-frame wait below.
				if (shotScores.size() == 0) {
					// bannerY starts at 50 and drops 4 per frame. It is still drawn at -42 and
					// stops at -46 after 24 steps, so the banner rises from below the 320 px
					// bottom edge.
					if (this.bannerY >= -42) {
						this.bannerY -= 4;
						System.out.println("here");
						g.drawImage(this.roundBanner, 0, 320 + this.bannerY - 2, 20);
						if ((this.round != 7) && (ShootGameMIDlet.menuCanvas.modeIndex != 0)) {
							GameUtils.textFont.drawString(g, "Round " + this.round, 36, 320 + this.bannerY + 25,
									20);
						} else {
							GameUtils.textFont.drawString(g, "Final Round", 36, 320 + this.bannerY + 25, 20);
						}
					} else {
						// Holds the banner for 50 frames, then starts the air-rifle round with
						// aimX in -29..29 (Java % keeps the sign) and aimY in 10..49.
						if (frameCounter < 50) {
							frameCounter += 1;
						} else {
							frameCounter = 0;
							bannerY = 50;
							roundActive = true;
							aimX = (random.nextInt() % 30);
							aimY = (Math.abs(random.nextInt() % 40) + 10);
						}
						GameUtils.textFont.setPalette(GameUtils.BANNER_STYLE);
						g.drawImage(roundBanner, 0, 320 + this.bannerY - 2, 20);
						if ((this.round != 7) && (ShootGameMIDlet.menuCanvas.modeIndex != 0)) {
							GameUtils.textFont.drawString(g, "Round " + this.round, 36, 320 + this.bannerY + 25,
									20);
						} else {
							GameUtils.textFont.drawString(g, "Final Round", 36, 320 + this.bannerY + 25, 20);
						}
					}
				} else if (frameCounter >= 50) {
					frameCounter = 0;
					bannerY = 50;
					roundActive = true;
					aimX = (random.nextInt() % 30);
					aimY = (Math.abs(random.nextInt() % 40) + 10);
				} else {
					frameCounter += 1;
				}
				// 速射模式重新设置准心初始位置
				if ((frameCounter >= 50) && (ShootGameMIDlet.menuCanvas.gameType == 1)) {
					frameCounter = 0;
					bannerY = 50;
					roundActive = true;
					aimX = (random.nextInt() % 30 - 30);
					aimY = (Math.abs(random.nextInt() % 10) - 20);
					this.ballCounter = -1;
					this.stickFrame = -1;
				}
			} else if (!this.fireRequested) {
				if (ShootGameMIDlet.menuCanvas.gameType == 0) {
					g.drawImage(this.baseImage, 120, 300, 20);
					if (this.stickVisible == 1) {
						g.drawImage(this.ballImage, 113, 280, 20);
					}
					// The stick swings through frames 0, 1, 2, 1, 0, five paint calls each, and
					// the cycle repeats every 25 calls.
					if (this.aiming) {
						g.drawImage(this.ballImage, 113, 280, 20);
						this.flashFrame += 1;
						if (this.flashFrame < 25) {
							if (this.flashFrame < 5) {
								g.drawImage(this.stickImages[0], -22, 16, 20);
							} else if (this.flashFrame < 10) {
								g.drawImage(this.stickImages[1], -22, 16, 20);
							} else if (this.flashFrame < 15) {
								g.drawImage(this.stickImages[2], -22, 16, 20);
							} else if (this.flashFrame < 20) {
								g.drawImage(this.stickImages[1], -22, 16, 20);
							} else {
								g.drawImage(this.stickImages[0], -22, 16, 20);
							}
						} else {
							this.flashFrame = 0;
							g.drawImage(this.stickImages[0], -22, 16, 20);
						}
					}
				} else {
					g.drawImage(this.baseImage, 120, 300, 20);
					g.drawImage(this.ballImage, 113, 280, 20);
					g.drawImage(this.stickImages[0], -22, 16, 20);
				}
			} else {
				startMidi();
				stickVisible = 1;
				aiming = false;
				fireRequested = false;
				if (ShootGameMIDlet.menuCanvas.gameType == 0) {
					// Maps the cursor offset to zoom-window pixels with two ratios: 13/8 within 8
					// px of centre and 18/11 beyond. For aimX = 4 that gives 6.5 before toInt; for
					// aimX = 10, about 16.4.
					if (Math.abs(aimX) < 8) {
						hitOffsetFixedX = MathUtil.mul(
								MathUtil.toFixed(aimX),
								MathUtil.div(MathUtil.toFixed(13), MathUtil.toFixed(8)));
						hitDistX = MathUtil.toInt(hitOffsetFixedX);
					} else {
						hitOffsetFixedX = MathUtil.mul(
								MathUtil.toFixed(aimX),
								MathUtil.div(MathUtil.toFixed(18), MathUtil.toFixed(11)));
						hitDistX = MathUtil.toInt(hitOffsetFixedX);
					}
					if (Math.abs(aimY) < 8) {
						hitOffsetFixedY = MathUtil.mul(
								MathUtil.toFixed(aimY),
								MathUtil.div(MathUtil.toFixed(13), MathUtil.toFixed(8)));
						hitDistY = MathUtil.toInt(hitOffsetFixedY);
					} else {
						hitOffsetFixedY = MathUtil.mul(
								MathUtil.toFixed(aimY),
								MathUtil.div(MathUtil.toFixed(18), MathUtil.toFixed(11)));
						hitDistY = MathUtil.toInt(hitOffsetFixedY);
					}
				} else {
					g.drawImage(this.stickImages[7], -22, 16, 20);
					g.drawImage(this.ballImages[1], 101, 16, 20);
				}
				// The score is 109 minus the distance of the scaled offset, stored as a string
				// whose last digit is tenths. A centred shot scores 109 (10.9); an offset 5 px
				// long scores 104 (10.4).
				if (ShootGameMIDlet.menuCanvas.gameType == 0) {
					int distance = MathUtil.sqrt(MathUtil.add(
							MathUtil.mul(hitOffsetFixedX, hitOffsetFixedX),
							MathUtil.mul(hitOffsetFixedY, hitOffsetFixedY)));
					// Only the first 10 shots of a round are recorded and added to totalScore.
					if (shotScores.size() < 10) {
						shotScores.addElement(new StringBuffer().append(109 - MathUtil.toInt(distance)).toString());
						totalScore += 109 - MathUtil.toInt(distance);
					}
				}
				// 速射模式（移动靶）
				else {
					System.out.println(new StringBuffer().append("n=").append(this.currentSlot).toString());
					// Distance runs from the target centre, 55 px right of the slot's left edge at
					// y = 225, to the cursor's drawn point, and is scaled by 10/4. A 20 px miss
					// becomes 50 and scores 59 (5.9); results at or below 0 leave the slot at "0".
					int targetCenterX = MathUtil.toFixed(240 + this.currentSlot * 115 - this.scrollX + 55);
					int targetCenterY = MathUtil.toFixed(225);
					int ballFixX = MathUtil.toFixed(120 + this.aimX);
					int ballFixY = MathUtil.toFixed(230 + this.aimY);
					int finalDistance = MathUtil.sqrt(MathUtil.add(
							MathUtil.mul(Math.abs(targetCenterX - ballFixX), Math.abs(targetCenterX - ballFixX)),
							MathUtil.mul(Math.abs(targetCenterY - ballFixY), Math.abs(targetCenterY - ballFixY))));
					// Storing the cursor point here marks the slot as shot for the hit-marker
					// loop.
					this.hitX[this.currentSlot] = MathUtil.toInt(ballFixX);
					this.hitY[this.currentSlot] = MathUtil.toInt(ballFixY);
					if (this.currentSlot < 20) {
						int distanceScale = MathUtil.div(MathUtil.toFixed(10), MathUtil.toFixed(4));
						finalDistance = MathUtil.mul(finalDistance, distanceScale);
						if (109 - MathUtil.toInt(finalDistance) > 0) {
							this.hitScores[this.currentSlot] = new StringBuffer().append(109 - MathUtil.toInt(finalDistance)).toString();
							this.totalScore += 109 - MathUtil.toInt(finalDistance);
						}
					}
					System.out.println(new StringBuffer().append("score2:[")
							.append(this.currentSlot).append("]=").append(this.hitScores[this.currentSlot]).toString());
					System.out.println(new StringBuffer().append("totalScore=").append(this.totalScore).toString());
				}
				g.setColor(65280);
				g.drawLine(175 + this.currentSlot * 115 - this.scrollX, 228, 175 + this.currentSlot * 115
						- this.scrollX, 230);
			}
			// Result animation, which is set only in the air-rifle path and lasts 100 ticks. Ticks
			// 1..39 swing the stick through frames 0..7, with the ball on the base for frames
			// 0..5, then change the flying ball image every two ticks. Ticks 40..99 show the zoom
			// window.
			if (this.finishing) {
				this.finishTicks += 1;
				if (this.finishTicks < 100) {
					if (this.finishTicks < 40) {
						this.stickFrame += 1;
						if (this.stickFrame < 8) {
							if (this.stickFrame < 6) {
								g.drawImage(this.ballImage, 113, 280, 20);
							}
							g.drawImage(this.stickImages[this.stickFrame], -22, 16, 20);
						} else {
							this.stickVisible = 0;
							this.ballCounter += 1;
							if (this.ballCounter < 2) {
								g.drawImage(this.ballImages[0], 108, 16, 20);
							} else if (this.ballCounter < 4) {
								g.drawImage(this.ballImages[1], 108, 16, 20);
							} else if (this.ballCounter < 6) {
								g.drawImage(this.ballImages[2], 108, 16, 20);
							} else if (this.ballCounter < 8) {
								g.drawImage(this.ballImages[3], 108, 16, 20);
							} else if (this.ballCounter < 10) {
								g.drawImage(this.ballImages[4], 108, 16, 20);
							} else if (this.ballCounter < 12) {
								g.drawImage(this.ballImages[5], 108, 30, 20);
							} else if (this.ballCounter < 14) {
								g.drawImage(this.ballImages[6], 108, 50, 20);
							} else if (this.ballCounter < 16) {
								g.drawImage(this.ballImages[7], 108, 80, 20);
							}
						}
					} else {
						// Clips to the zoom window and shifts the map by the hit offset, so the
						// hit point lands under the spot at 203,283. The clip is then restored to
						// the full 240 by 320 area.
						g.setClip(169, 246, 71, 70);
						g.drawImage(this.zoomMapImage, 203 - this.hitDistX, 283 - this.hitDistY, 3);
						g.setClip(0, 0, 240, 320);
						g.drawImage(this.spotImage, 203, 283, 3);
						// The ball slides in from the corner 10 px every two frames, then rests on
						// the spot. A hit within 7 px on both axes adds the two overlays until
						// ballFrame reaches 14.
						this.ballFrame += 1;
						if (this.ballFrame < 2) {
							g.drawImage(this.ballImages[0], 240, 320, 3);
						} else if (this.ballFrame < 4) {
							g.drawImage(this.ballImages[0], 230, 310, 3);
						} else if (this.ballFrame < 6) {
							g.drawImage(this.ballImages[0], 220, 300, 3);
						} else if (this.ballFrame < 8) {
							g.drawImage(this.ballImages[0], 210, 290, 3);
						} else if ((this.hitDistX >= -7) && (this.hitDistX <= 7)
								&& (this.hitDistY >= -7) && (this.hitDistY <= 7)) {
							if (this.ballFrame < 14) {
								g.drawImage(this.ballImages[0], 203, 283, 3);
								g.drawImage(this.ballAImage, 203, 283, 3);
								g.drawImage(this.ballBImage, 203, 283, 3);
							}
						} else {
							g.drawImage(this.ballImages[0], 203, 283, 3);
						}
						g.drawImage(this.borderImage, 240, 320, 40);
					}
				} else {
					// After 100 ticks the counters return to their starting values for the next
					// shot, and roundOver hands the frame to the score panel in drawScores.
					this.ballCounter = -1;
					this.stickFrame = -1;
					this.finishTicks = 0;
					this.finishing = false;
					this.roundOver = true;
				}
			}
			// Called on every unpaused frame; it draws nothing unless roundOver is set.
			drawScores(g);
			return;
		} else {
			g.setColor(0);
			g.fillRect(0, 150, 240, 20);
			g.setColor(16777215);
			TextDrawer.drawText(g, "PAUSE", 120, 155, 20,
					TextDrawer.STYLE_NORMAL);
		}
	}
    
	//绘制最底层背景
	private void drawBackground(Graphics g) {
		// Static scene drawn in rapid mode for the banner, idle and result frames. It uses
		// rapid-mode images only, which loadAirRifleImages does not load, and paint calls it only
		// when gameType is not 0.
		g.drawImage(skyImage, 0, 0, 20);//绘制天
		g.drawImage(bg0cImage, 0, 222, 20);//中间水平线 绘制地
		g.drawImage(waterImage, 53, 239, 20);//河流
		g.drawImage(bgBackImage, 0, 213, 20);//背景树 第二层树木
		g.drawImage(bgFrontImage, 0, 267, 20);// 前面草带
		g.drawImage(trImages[2], 1, 197, 20);//背景树木第一层
		g.drawImage(standImage, 0, 280, 20);//站的斜坡
	}
	
	/**
	 * Draws the panel while roundOver is set, slides it in and holds it. Then it either reports
	 * the round to the menu or, for an unfinished air-rifle round, just clears roundOver so the
	 * wait for the next shot begins.
	 */
	private void drawScores(Graphics g) {
		int count;
		int finalRow;
		// Air-rifle and 10-slot rapid rounds use panelImage, the rapid one placed 17 px lower.
		// 20-slot rounds use finalPanelImage and set finalRow so the scores fill two rows; anchor
		// 33 places each panel by its bottom centre.
		if (roundOver) {
			if (ShootGameMIDlet.menuCanvas.gameType == 0) {
				finalRow = 0;
				g.drawImage(panelImage, 120, 320 + panelY - 2, 33);
			} else if ((ShootGameMIDlet.menuCanvas.modeIndex != 0)
					&& ((ShootGameMIDlet.menuCanvas.modeIndex != 1) || (round != 7))) {
				finalRow = 0;
				g.drawImage(panelImage, 120, 320 + panelY + 15, 33);
			} else {
				finalRow = 1;
				g.drawImage(finalPanelImage, 120, 320 + panelY, 33);
			}
			// Air-rifle mode shows as many entries as shots taken so far; rapid mode shows every
			// slot of the round.
			count = ShootGameMIDlet.menuCanvas.gameType == 0 ? shotScores.size()
					: ((ShootGameMIDlet.menuCanvas.modeIndex != 0) && ((ShootGameMIDlet.menuCanvas.modeIndex != 1) || (this.round != 7))) ? 10 : 20;
			// Slots wrap every 10 columns, 21 px apart. finalRow * (19 - slot) / 10 * 15 is
			// evaluated left to right in integer math: with finalRow 1, slots 0..9 give 15 and sit
			// 15 px higher while slots 10..19 give 0; with finalRow 0 all slots share one row.
			for (int slot = 0; slot < count; slot++) {
				String score = ShootGameMIDlet.menuCanvas.gameType == 0 ? (String) shotScores.elementAt(slot) : hitScores[slot];
				// Scores carry an implied decimal point before the last digit. "103" is drawn as
				// 1, 0, dot, 3; "59" as 5, dot, 9; and a one-character string such as the unscored
				// "0" as -.-.
				if (score.length() > 2) {
					g.drawImage(digitImages[Integer.parseInt(
							score.substring(0, 1))], 10 + slot % 10 * 21 - 8, 320 + panelY - 10
									- finalRow * (19 - slot) / 10 * 15, 36);
					g.drawImage(digitImages[Integer.parseInt(
							score.substring(1, 2))], 14 + slot % 10 * 21 - 8, 320 + panelY - 10
									- finalRow * (19 - slot) / 10 * 15, 36);
					g.drawImage(dotImage, 18 + slot % 10 * 21 - 8, 320 + panelY - 10
							- finalRow * (19 - slot) / 10 * 15, 36);
					g.drawImage(digitImages[Integer.parseInt(
							score.substring(2))], 22 + slot % 10 * 21 - 8, 320 + panelY - 10
									- finalRow * (19 - slot) / 10 * 15, 36);
				} else if (score.length() == 1) {
					TextDrawer.drawText(g, "-.-", 11 + slot % 10 * 21 - 8, 320 + panelY - 20
							- finalRow * (19 - slot) / 10 * 15, 0,
							TextDrawer.STYLE_NORMAL);
				} else {
					g.drawImage(digitImages[Integer.parseInt(
							score.substring(0, 1))], 11 + slot % 10 * 21 - 8, 320 + panelY - 10
									- finalRow * (19 - slot) / 10 * 15, 36);
					g.drawImage(dotImage, 15 + slot % 10 * 21 - 8, 320 + panelY - 10
							- finalRow * (19 - slot) / 10 * 15, 36);
					g.drawImage(digitImages[Integer.parseInt(
							score.substring(1))], 19 + slot % 10 * 21 - 8, 320 + panelY - 10
									- finalRow * (19 - slot) / 10 * 15, 36);
				}
			}
			// totalScore also holds tenths: 1034 is drawn as 103.4, 257 as 25.7 and 57 as 5.7,
			// each placed near the right edge between x = 212 and 232.
			if (this.totalScore > 999) {
				g.drawImage(digitImages[this.totalScore / 1000], 212, 320 + panelY
						- 10 - finalRow * 10, 36);
				g.drawImage(digitImages[(this.totalScore - this.totalScore / 1000 * 1000)
						/ 100], 217, 320 + panelY - 10 - finalRow * 10, 36);
				g.drawImage(digitImages[(this.totalScore - this.totalScore / 100 * 100) / 10], 222, 320
						+ panelY - 10 - finalRow * 10, 36);
				g.drawImage(this.dotImage, 227, 320 + panelY - 10 - finalRow * 10, 36);
				g.drawImage(digitImages[this.totalScore - this.totalScore / 10 * 10], 232, 320 + panelY
						- 10 - finalRow * 10, 36);
			}
			if ((this.totalScore > 99) && (this.totalScore <= 999)) {
				g.drawImage(digitImages[this.totalScore / 100], 213, 320 + panelY - 10 - finalRow * 10, 36);
				g.drawImage(digitImages[(this.totalScore - this.totalScore / 100 * 100) / 10], 219, 320 + panelY - 10
						- finalRow * 10, 36);
				g.drawImage(this.dotImage, 224, 320 + panelY - 10 - finalRow * 10, 36);
				g.drawImage(digitImages[this.totalScore - this.totalScore / 10 * 10], 229, 320 + panelY - 10
						- finalRow * 10, 36);
			}
			if ((this.totalScore <= 99) && (this.totalScore >= 0)) {
				g.drawImage(digitImages[this.totalScore / 10], 214, 320 + panelY - 10 - finalRow * 10, 36);
				g.drawImage(this.dotImage, 219, 320 + panelY - 10 - finalRow * 10, 36);
				g.drawImage(digitImages[this.totalScore - this.totalScore / 10 * 10], 224, 320 + panelY - 10
						- finalRow * 10, 36);
			}
			// Twelve frames of 5 px bring panelY from 56 to -4, then 50 frames of hold pass, and
			// the outcome below runs once.
			if (this.panelY > 0) {
				this.panelY -= 5;
			} else if (this.holdTicks < 50) {
				this.holdTicks += 1;
			} else {
				shooting = false;
				String totalText;
				// An air-rifle round ends only at 10 shots. Before that this block falls through
				// to the reset below, so the panel appears after every shot.
				if (ShootGameMIDlet.menuCanvas.gameType == 0) {
					if (shotScores.size() == 10) {
						// modeIndex 0 is a single round: the total is saved, the shots are cleared
						// and the game ends.
						if (ShootGameMIDlet.menuCanvas.modeIndex == 0) {
							ShootGameMIDlet.menuCanvas.startTransition = true;
							totalText = new StringBuffer().append(totalScore)
									.toString();
							scoreHistory.addElement(totalText);
							shotScores.removeAllElements();
							needsReset = true;
							showResultScreen();
							gameOver = true;
						}
						// In modeIndex 1 every round reports its total, and round 7 also ends the
						// game.
						if ((ShootGameMIDlet.menuCanvas.modeIndex == 1) && (this.round <= 7)) {
							ShootGameMIDlet.menuCanvas.startTransition = true;
							totalText = new StringBuffer().append(
									this.totalScore).toString();
							this.scoreHistory.addElement(totalText);
							shotScores.removeAllElements();
							needsReset = true;
							showResultScreen();
							if (this.round == 7)
								gameOver = true;
						}
					}
				} else {
					// Rapid mode reports after every round. modeIndex 0 also refills hitScores
					// with "0", while the modeIndex 1 branch leaves the slot data as it is.
					if (ShootGameMIDlet.menuCanvas.modeIndex == 0) {
						ShootGameMIDlet.menuCanvas.startTransition = true;
						totalText = new StringBuffer().append(
								this.totalScore).toString();
						this.scoreHistory.addElement(totalText);
						this.hitScores = new String[20];
						for (int n = 0; n < this.hitScores.length; n++)
							this.hitScores[n] = "0";
						needsReset = true;
						showResultScreen();
						gameOver = true;
					}

					if ((ShootGameMIDlet.menuCanvas.modeIndex == 1) && (this.round <= 7)) {
						ShootGameMIDlet.menuCanvas.startTransition = true;
						totalText = new StringBuffer().append(
								this.totalScore).toString();
						scoreHistory.addElement(totalText);
						needsReset = true;
						showResultScreen();
						if (this.round == 7)
							gameOver = true;
					}
				}
				// Restores the panel position and hold count so the next panel slides in again.
				this.panelY = 56;
				this.holdTicks = 0;
				this.roundOver = false;
			}
		}
	}

	private void showResultScreen()
	{
		// The guard makes the switch happen once per report, even though drawScores carries on to
		// its own resets afterwards.
		if (this.needsReset)
		{
			releaseImages();
			ShootGameMIDlet.menuCanvas.loadMenuImages();
			ShootGameMIDlet.gameState = 1;
			ShootGameMIDlet.menuCanvas.screenState = 14;
			ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menuCanvas);
			this.needsReset = false;
		}
	}

	/**
	 * Loads the images both modes share and, when sound is on, a prefetched MIDI player. It must
	 * be paired with loadRapidImages or loadAirRifleImages before the canvas is shown.
	 */
	public final void loadResources()
	{
		if (ShootGameMIDlet.menuCanvas.soundOn) {
			this.resourceStream = getClass().getResourceAsStream("/gun_shot.mid");
			// If the resource is missing, no player is created and startMidi then does nothing.
			if (this.resourceStream != null) {
				try {
					this.midiPlayer = Manager.createPlayer(this.resourceStream, "audio/midi");
					this.midiPlayer.prefetch();
					this.midiPlayer.realize();
					this.volumeControl = ((VolumeControl)this.midiPlayer.getControl("VolumeControl"));

					// volumeLevel is multiplied by 20 before setLevel, whose scale runs from 0 to
					// 100.
					this.volumeControl.setLevel(ShootGameMIDlet.menuCanvas.volumeLevel * 20);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
		}
		this.ballAImage = ImageLoader.load("/ball_a.png");
		this.ballBImage = ImageLoader.load("/ball_b.png");
		this.ballImage = ImageLoader.load("/ball.png");
		this.baseImage = ImageLoader.load("/base.png");
		this.dotImage = ImageLoader.load("/panel/dot.png");
		this.borderImage = ImageLoader.load("/zoom/border.png");
		for (int n = 0; n < this.digitImages.length; n++) {
			this.digitImages[n] = ImageLoader.load(new StringBuffer().append(
					"/panel/").append(n).append(".png").toString());
		}
		for (int n = 0; n < this.ballImages.length; n++) {
			this.ballImages[n] = ImageLoader.load(new StringBuffer().append(
					"/ball/ball").append(n).append(".png").toString());
		}
		for (int n = 0; n < this.stickImages.length; n++) {
			this.stickImages[n] = ImageLoader.load(new StringBuffer().append(
					"/stick/brassie").append(n).append(".png").toString());
		}
	}

	/**
	 * Rapid-mode set. It includes the scrolling scenery and the final-round panel but not the
	 * zoom-window images, which only the air-rifle result animation draws.
	 */
	public final void loadRapidImages() {
		System.out.println("rapid");

		targetImage = ImageLoader.load("/L2/target.png");
		panelImage = ImageLoader.load("/L2/sbg_L2_qualify.png");
		cursorImage = ImageLoader.load("/L2/cursor.png");
		roundBanner = ImageLoader.load("/L2/roundbg_rapid.png");
		finalPanelImage = ImageLoader.load("/L2/sbg_L2_Final.png");

		skyImage = ImageLoader.load("/L2/sky.png");
		bg0aImage = ImageLoader.load("/L2/bg0a.png");
		bg0bImage = ImageLoader.load("/L2/bg0b.png");
		bg0cImage = ImageLoader.load("/L2/bg0c.png");
		standImage = ImageLoader.load("/L2/stand.png");

		waterImage = ImageLoader.load("/L2/water.png");
		bgFrontImage = ImageLoader.load("/L2/bg_front.png");
		bgBackImage = ImageLoader.load("/L2/bgback.png");
		for (int n = 0; n < 4; n++) {
			this.trImages[n] = ImageLoader.load(new StringBuffer().append(
					"/L2/tr").append(n).append(".png").toString());
		}

		this.flagImage = ImageLoader.load("/L2/flag.png");
	}

	/**
	 * Air-rifle set: the still target, the cursor and the zoom window. The scrolling scenery stays
	 * unloaded because drawBackground is called only in rapid mode.
	 */
	public final void loadAirRifleImages() {
		System.out.println("airrifle");

		targetImage = ImageLoader.load("/map.png");
		panelImage = ImageLoader.load("/panel/sbg.png");
		skyImage = ImageLoader.load("/bg.png");
		cursorImage = ImageLoader.load("/cursor.png");
		roundBanner = ImageLoader.load("/roundbg.png");
		spotImage = ImageLoader.load("/zoom/spot.png");
		zoomMapImage = ImageLoader.load("/zoom/map.png");
	}

	/**
	 * Drops the image references so System.gc can reclaim them, and closes the sound player and
	 * stream. The image loaders must run again before the next paint.
	 */
	private void releaseImages() {
		this.skyImage = null;
		this.targetImage = null;
		this.cursorImage = null;
		for (int k = 0; k < this.digitImages.length; k++)
			this.digitImages[k] = null;

		this.dotImage = null;
		this.panelImage = null;
		this.borderImage = null;

		// The player is closed before its reference is dropped, so its media resources are
		// released as well.
		if (this.midiPlayer != null)
			this.midiPlayer.close();
		this.midiPlayer = null;
		this.roundBanner = null;
		if (this.spotImage != null)
			this.spotImage = null;

		if (this.finalPanelImage != null)
			this.finalPanelImage = null;
		try
		{
			// The stream is closed and cleared, so a later loadResources opens a fresh one.
			if (this.resourceStream != null) {
				this.resourceStream.close();
				this.resourceStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.gc();
	}

	/**
	 * Turns key presses into flags and velocities; nothing is drawn or scored here. The negative
	 * codes are handled alongside the standard keypad constants.
	 */
	protected final void keyPressed(int keyCode) {
		switch (keyCode)
		{
		//暂停键
			case -7:
			case Canvas.KEY_POUND:
				paused = (!paused);
				break;
			// 返回键
			case -6:
			// Back is ignored while paused, so the pause must be cleared before leaving.
			case Canvas.KEY_STAR:
				if (paused)
					break;
				startRequested = true;
				break;
			// 射击键
			case -5:
			case Canvas.KEY_NUM5:
				// Firing needs a live round, no shot in progress and no pause. Rapid mode counts
				// shots against the slot count (20 in modeIndex 0 or in round 7 of modeIndex 1,
				// otherwise 10). Air-rifle mode restarts the shotDelay countdown from 224.
				if ((roundActive) && (!shooting) && (!paused))
					if (ShootGameMIDlet.menuCanvas.gameType == 1) {
						System.out
								.println("-----------------------------playing-------------------------------");
						int maxClick;
						if ((ShootGameMIDlet.menuCanvas.modeIndex == 0)
								|| ((ShootGameMIDlet.menuCanvas.modeIndex == 1) && (this.round == 7))) {
							maxClick = 20;
						} else {
							maxClick = 10;
						}
						
						if (this.shotCount < maxClick) {
							shooting = true;
							fireRequested = true;
							this.shotCount += 1;
							System.out.println(new StringBuffer().append("count=")
									.append(this.shotCount).toString());
						}
					} else {
						shooting = true;
						fireRequested = true;
						shotDelay = 224;
					}
				break;
			//右键
			case -4:
			case Canvas.KEY_NUM6:
				// Direction keys set a velocity of 2 that paint adds every frame until release.
				// The bound is checked only at press time, and paint applies its own limits for
				// each mode.
				if ((roundActive) && (this.aimX < 30))
					this.aimVelX = 2;
				break;
			//左键
			case -3:
			case Canvas.KEY_NUM4:
				if ((roundActive) && (this.aimX > -30))
					this.aimVelX = -2;
				break;
			//下键
			case -2:
			case Canvas.KEY_NUM8:
				if ((roundActive) && (this.aimY < 40))
					this.aimVelY = 2;
				break;
			//上键
			case -1:
			case Canvas.KEY_NUM2:
				if ((roundActive) && (this.aimY > -40))
					this.aimVelY = -2;
		}
	}

	protected final void keyReleased(int keyCode)
	{
		// Either horizontal key zeroes aimVelX, so releasing one while holding the other also
		// stops horizontal movement; the same holds for the vertical keys.
		switch (keyCode)
		{
			case -4:
			case Canvas.KEY_NUM6:
				this.aimVelX = 0;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.aimVelX = 0;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.aimVelY = 0;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.aimVelY = 0;
				break;
		}
	}

	// 重置当前关卡的移动靶数据
	public final void resetRound() {
		// Clears only slot and shot-count state for a new rapid round. Fresh arrays replace the
		// old ones, and hitScores is refilled with "0" so parseInt and the length tests in
		// drawScores keep working.
		this.onTarget = false;
		this.shotCount = 0;
		this.scrollX = 0;
		this.currentSlot = 0;
		
		this.hitX = new int[20];
		this.hitY = new int[20];
		this.hitOffsetX = new int[20];
		this.hitScores = new String[20];
		for (int n = 0; n < this.hitScores.length; n++) {
			this.hitScores[n] = "0";
		}
	}

	// 重置整局游戏状态
	public final void resetGame() {
		// Does everything resetRound does, then returns round, flags, counters, scores and aim to
		// their start values.
		this.onTarget = false;
		this.shotCount = 0;
		this.scrollX = 0;
		this.currentSlot = 0;
		
		this.hitX = new int[20];
		this.hitY = new int[20];
		this.hitOffsetX = new int[20];
		this.hitScores = new String[20];
		for (int n = 0; n < this.hitScores.length; n++) {
			this.hitScores[n] = "0";
		}
		// 其余状态全部归为初始值
		this.bannerY = 50;
		this.round = 1;
		this.tickCounter = 0;
		this.paused = false;
		this.startRequested = false;
		this.shooting = false;
		this.roundActive = false;
		this.finishing = false;
		this.fireRequested = false;
		this.roundOver = false;
		this.frameCounter = 0;
		this.shotScores = new Vector(10);
		this.gameOver = false;
		this.finishTicks = 0;
		this.holdTicks = 0;
		this.panelY = 56;
		this.totalScore = 0;
		this.aimX = 0;
		this.aimY = 0;
		this.aimVelX = 0;
		this.aimVelY = 0;
		this.randomDirX = 0;
		this.randomDirY = 0;
		this.hitDistX = 0;
		this.hitDistY = 0;
		this.hitOffsetFixedX = 0;
		this.hitOffsetFixedY = 0;

		// Also empties the saved totals and the menu's playerEntries list, so a new game starts
		// with no earlier results.
		if (this.scoreHistory.size() != 0) {
			this.scoreHistory.removeAllElements();
		}

		if (ShootGameMIDlet.menuCanvas.playerEntries.size() != 0)
			ShootGameMIDlet.menuCanvas.playerEntries.removeAllElements();
	}

	private void startMidi()
	{
		// Plays the shot sound once per scored shot. When sound is off or loading failed,
		// midiPlayer is null and nothing plays.
		if (this.midiPlayer != null)
			try {
				this.midiPlayer.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
	}
}
