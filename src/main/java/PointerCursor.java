/*
 * Moves an on-screen pointer either with held direction keys or by touch. The key handlers keep
 * four held flags, where an opposite key cancels its partner, and getDirectionState folds them
 * into one of eight directions. Each updateCursor call moves the position by the result of
 * advance, which keeps a fixed-point remainder in subPixelAccum, and wraps the point to the other
 * side of bounds when it leaves them. Pointer drags and releases clear key state and place the
 * point under the finger, clamped by setPosition. Both position and activeView start null, so
 * setPosition and either showMessage or setActiveView must run before updateCursor, drawCursor or
 * a drag.
 */
import javax.microedition.lcdui.Image;

/**
 * 指针光标。
 *
 * 用方向键移动的虚拟光标，支持八方向移动、越界回绕和触屏拖动。
 *
 * 渲染层级：光标图片 → 提示控件
 */
class PointerCursor {

	// ========== 核心位置与类型 ==========
	// 位置坐标（绝对坐标）
	Point position;
	// 方向状态（0=静止，1-8对应8个方向）
	int directionState;

	// ========== 方向键状态 ==========
	// 右方向键是否按下
	boolean rightHeld;
	// 左方向键是否按下
	boolean leftHeld;
	// 上方向键是否按下
	boolean upHeld;
	// 下方向键是否按下
	boolean downHeld;
	// 是否可见
	boolean visible;

	// ========== 移动控制 ==========
	// 当前移动步长（移动时等于 moveSpeed）
	int moveStep;
	// 移动速度（设置值 * 1000）
	int moveSpeed;
	int holdLimitMillis;
	int pressThreshold;

	// ========== 交互与状态 ==========
	// 是否有触屏操作
	boolean interacted;
	// 上次移动是否越界回绕
	boolean outOfBounds;
	// showMessage 创建的提示控件
	MessageBox messageView;
	// 默认提示控件
	MessageBox defaultView;
	// 当前显示的提示控件
	MessageBox activeView;
	// 等待开始的时间戳
	long actionTime;
	// 光标图片
	Image pointerImage;
	// 开始按住方向键的时间
	long stateStartTime;
	// 等待时长（毫秒）
	int cooldownMillis;
	// 是否处于等待状态
	boolean busy;

	// ========== 方向状态常量 ==========
	static final int STATE_IDLE = 0;
	static final int STATE_DOWN = 1;
	static final int STATE_DOWN_LEFT = 2;
	static final int STATE_LEFT = 3;
	static final int STATE_UP_LEFT = 4;
	static final int STATE_UP = 5;
	static final int STATE_UP_RIGHT = 6;
	static final int STATE_RIGHT = 7;
	static final int STATE_DOWN_RIGHT = 8;
	static final int STATE_ALL = 9;

	// ========== 预分配对象 ==========
	// 拖动时触点到光标位置的偏移
	Point dragOffset = new Point();

	// 移动量的亚像素余数
	Size subPixelAccum = new Size();

	// 移动边界，越界后从另一侧回绕
	Rect bounds = new Rect();

	// 光标可见性切换
	void setVisible(boolean visible) {
		this.visible = visible;
	}

	// 上次移动是否越界回绕
	boolean isOutOfBounds() {
		return outOfBounds;
	}

	// 是否在等待状态
	boolean isBusy() {
		return busy;
	}

	// 获取当前移动步长
	int getMoveStep() {
		return moveStep;
	}

	// 隐藏默认提示控件
	void hideCursor() {
		// Only the default message view is hidden; the pointer image itself is governed by the
		// visible flag.
		defaultView.setVisible(false);
	}

	// ======================================================================
	// 构造函数
	// ======================================================================
	PointerCursor() {
		// 移动速度取自设置
		moveSpeed = Settings.getPointerSpeed() * 1000;
		holdLimitMillis = 20000;
		pressThreshold = 1000;
		moveStep = 0;
		// 初始化所有方向按键为未按下状态
		rightHeld = false;
		leftHeld = false;
		downHeld = false;
		upHeld = false;
		directionState = STATE_IDLE;
		stateStartTime = 0L;
		// 清零亚像素余数
		subPixelAccum.set(0, 0);
		activeView = null;
		// 默认显示
		visible = true;
		// 设置移动边界
		bounds.left = 0;
		// These bounds match the ranges setPosition clamps to, but here they are used for wrapping
		// instead of clamping.
		bounds.top = 50;
		bounds.right = 240;
		bounds.bottom = 310;
		// 加载光标图片
		pointerImage = Gfx.loadImage("Pointer_Ef_06.png");
		// 创建默认提示控件
		defaultView = new MessageBox();
		// The default view runs on GameCanvas.idleTimer, while views made by showMessage use
		// gameTimer.
		defaultView.setTimer(GameCanvas.idleTimer);
	}

	// ======================================================================
	// 资源释放
	// ======================================================================

	// 释放提示控件和光标图片
	void releaseView() {
		// After this, defaultView is null, and updateCursor reads it on every call, so
		// updateCursor must not run again.
		messageView = null;
		Gfx.releaseImage(pointerImage);
		defaultView = null;
	}

	/**
	 * 显示提示消息
	 */
	void showMessage(String message) {
		// A null message is ignored and the current activeView stays on screen.
		if (message == null)
			return;
		messageView = new MessageBox();
		messageView.setTimer(GameCanvas.gameTimer);
		messageView.setText(message);
		messageView.setVisible(true);
		activeView = messageView;
	}

	/**
	 * 相对移动位置
	 */
	void moveBy(int dx, int dy) {
		// Relative moves bypass both the clamp of setPosition and the wrap of updateCursor.
		position.translate(dx, dy);
	}

	// ======================================================================
	// 位置设置
	// ======================================================================

	/**
	 * 设置新位置并裁剪到边界内
	 */
	void setPosition(Point pNewPos) {
		// The caller's Point becomes the cursor position itself, not a copy, and is clamped in
		// place: (300, 20) becomes (240, 50).
		this.position = pNewPos;
		// X 方向裁剪：限制在 [0, 240] 范围内
		this.position.x = Gfx.clamp(this.position.x, 0, 240);
		// Y 方向裁剪：限制在 [50, 310] 范围内
		this.position.y = Gfx.clamp(this.position.y, 50, 310);
	}

	/**
	 * 获取当前位置
	 */
	Point getPosition(Point pOutPos) {
		// The coordinates are copied into the caller's Point, so the caller cannot alter the
		// cursor through the returned object.
		pOutPos.set(position.x, position.y);
		return pOutPos;
	}

	// ======================================================================
	// 等待状态
	// ======================================================================

	/**
	 * 设置等待状态
	 * @param waitMs 等待时间（毫秒）
	 */
	void startHold(int waitMs) {
		actionTime = System.currentTimeMillis();
		cooldownMillis = waitMs;
		busy = true;
		// Starting a hold also drops every held direction, so the cursor stops until keys are
		// pressed again. busy clears in updateCursor once more than waitMs has passed.
		resetState();
	}
	// ======================================================================
	// 显示提示控件
	// ======================================================================

	/**
	 * 显示指定的提示控件，传入 null 时显示 showMessage 创建的控件。
	 */
	void setActiveView(MessageBox msgBox) {
		if (msgBox != null) {
			this.activeView = msgBox;
		} else {
			this.activeView = messageView;
		}
		// If null is passed before any showMessage call, activeView stays null and this call
		// throws.
		this.activeView.setVisible(true);
	}

	/**
	 * 计算移动量：根据方向和时间计算位移，使用亚像素累积。
	 */
	Point advance(int dir, int deltaTime, Size pStep) {
		int fdx = 0;
		int fdy = 0;
		// 根据当前方向计算 X/Y 移动速度
		switch (dir) {
		// Diagonal states use the values from Gfx.cos(45) and Gfx.sin(45) instead of the
		// single-axis 1000. STATE_IDLE also lands here but gets no movement, because the second
		// switch has no case for it.
		default:
			// 斜方向：使用 45 度的三角函数值
			fdx = Gfx.cos(45);
			fdy = Gfx.sin(45);
			break;
		case STATE_DOWN:
		case STATE_LEFT:
		case STATE_UP:
		case STATE_RIGHT:
			// 单轴方向
			fdx = 1000;
			fdy = 1000;
			break;
		}
		// ---- 亚像素移动累积 ----
		// 1. 总移动量 = 速度 * 时间 + 累积余数
		Size totalMove = new Size();
		Size total = new Size();
		// Worked case: single axis with deltaTime 3000 gives 1000*3000 = 3,000,000, which is 1 px
		// with 1,000,000 left over; the next call adds that to reach 4,000,000, which is 2 px with
		// nothing left. The product is int arithmetic, so a large enough deltaTime overflows.
		totalMove.width = fdx * deltaTime + pStep.width;
		totalMove.height = fdy * deltaTime + pStep.height;
		// 2. 除以 2000000 得到整数像素
		total.width = totalMove.width / 2000000;
		total.height = totalMove.height / 2000000;
		// 3. 余数存回累积器
		pStep.width = totalMove.width - total.width * 2000000;
		pStep.height = totalMove.height - total.height * 2000000;
		// total holds magnitudes only; the switch below applies the sign each direction needs.
		Point pDelta = new Point(0, 0);
		// 4. 根据方向返回实际位移量
		switch (dir) {
		case STATE_DOWN: // 下
			pDelta.y = total.height;
			break;
		case STATE_DOWN_LEFT: // 左下
			pDelta.x = -total.width;
			pDelta.y = total.height;
			break;
		case STATE_LEFT: // 左
			pDelta.x = -total.width;
			break;
		case STATE_UP_LEFT: // 左上
			pDelta.x = -total.width;
			pDelta.y = -total.height;
			break;
		case STATE_UP: // 上
			pDelta.y = -total.height;
			break;
		case STATE_UP_RIGHT: // 右上
			pDelta.x = total.width;
			pDelta.y = -total.height;
			break;
		case STATE_RIGHT: // 右
			pDelta.x = total.width;
			break;
		case STATE_DOWN_RIGHT: // 右下
			pDelta.x = total.width;
			pDelta.y = total.height;
			break;
		}
		return pDelta;
	}

	void onKeyPressed(KeyEvent event) {
		switch (event.keyCode) {
		case KeyCodes.keyLeft:
			leftHeld = true;
			// Clearing the opposite flag keeps at most one key per axis held, so getDirectionState
			// never sees left and right together.
			if (rightHeld) {
				rightHeld = false;
			}
			break;
		case KeyCodes.keyRight:
			rightHeld = true;
			if (leftHeld) {
				leftHeld = false;
			}
			break;
		case KeyCodes.keyUp:
			upHeld = true;
			if (downHeld) {
				downHeld = false;
			}
			break;
		case KeyCodes.keyDown:
			downHeld = true;
			if (upHeld) {
				upHeld = false;
			}
			break;
		}
		// 重新计算综合方向状态
		int newDir = getDirectionState();
		// Any change of direction resets moveStep to the configured speed.
		if (newDir != directionState) {
			moveStep = moveSpeed;
		}
		// 从静止开始按键时记录开始时间
		if (directionState == STATE_IDLE && newDir != STATE_IDLE) {
			stateStartTime = System.currentTimeMillis();
		}
		directionState = newDir;
		// 回到静止时清零
		if (directionState == STATE_IDLE) {
			moveStep = 0;
			stateStartTime = 0L;
		}
	}

	/**
	 * A release does not bring back a key cancelled on press: hold left, press right (left is
	 * cleared), release right, and the state is idle even if left is still down.
	 */
	void onKeyReleased(KeyEvent event) {
		// 更新方向按键状态
		switch (event.keyCode) {
		case KeyCodes.keyLeft:
			leftHeld = false;
			break;
		case KeyCodes.keyRight:
			rightHeld = false;
			break;
		case KeyCodes.keyUp:
			upHeld = false;
			break;
		case KeyCodes.keyDown:
			downHeld = false;
			break;
		}
		int newDir = getDirectionState();
		if (newDir != directionState) {
			moveStep = moveSpeed;
		}
		directionState = newDir;
		if (directionState == STATE_IDLE) {
			moveStep = 0;
			stateStartTime = 0L;
		}
	}

	int onPointerPressed(PointerEvent event) {
		// The offset is reset on each new touch, so a drag that starts outside the view snaps the
		// cursor to the finger.
		dragOffset.x = 0;
		dragOffset.y = 0;
		interacted = false;
		return 0;
	}

	int onPointerDragged(PointerEvent event) {
		interacted = true;
		resetState();
		Point p = new Point();
		p.x = event.x;
		p.y = event.y;
		// 当前提示控件所占的区域
		Rect dragRect = new Rect(position.x, position.y,
				position.x + activeView.getWidth(),
				position.y + activeView.getHeight());
		// Grabbing inside keeps the grip point: with the cursor at (100,100) and a touch at
		// (110,105) the offset is (-10,-5), so a drag to (150,150) places the cursor at (140,145).
		if (dragRect.contains(p)) {
			dragOffset.x = position.x - p.x;
			dragOffset.y = position.y - p.y;
		}
		p.x += dragOffset.x;
		p.y += dragOffset.y;
		setPosition(p);
		return 0;
	}

	int onPointerReleased(PointerEvent event) {
		interacted = true;
		resetState();
		Point p = new Point();
		p.x = event.x;
		p.y = event.y;
		// A release reuses the offset from the last drag, or zero if only a press came before it.
		p.x += dragOffset.x;
		p.y += dragOffset.y;
		setPosition(p);
		return 0;
	}

	// ======================================================================
	// 方向状态
	// ======================================================================

	/**
	 * 根据按下的方向键计算综合方向状态
	 */
	int getDirectionState() {
		int result;
		// Left is tested before right and up before down, although the press handler already keeps
		// opposite keys from both being set.
		if (leftHeld) {
			if (upHeld) {
				result = STATE_UP_LEFT; // 左上
			} else if (downHeld) {
				result = STATE_DOWN_LEFT; // 左下
			} else {
				result = STATE_LEFT; // 左
			}
		} else if (rightHeld) {
			if (upHeld) {
				result = STATE_UP_RIGHT; // 右上
			} else if (downHeld) {
				result = STATE_DOWN_RIGHT; // 右下
			} else {
				result = STATE_RIGHT; // 右
			}
		} else if (upHeld) {
			result = STATE_UP; // 上
		} else if (downHeld) {
			result = STATE_DOWN; // 下
		} else {
			result = STATE_IDLE; // 无方向
		}
		return result;
	}

	/**
	 * 每帧更新：根据方向移动光标，越界时回绕到另一侧。
	 */
	void updateCursor() {
		// 更新提示控件
		activeView.update();
		long currentTime = System.currentTimeMillis();
		// 等待状态结束检测
		if (busy && ((int)(currentTime - actionTime) > cooldownMillis)) {
			busy = false;
		}
		// 更新默认提示控件
		if (defaultView.isActive()) {
			defaultView.update();
		}
		if (directionState == STATE_IDLE) {
			// 静止状态：直接返回不更新位置
			return;
		}
		// moveSpeed is passed to advance as its time argument, so the distance per call depends on
		// the speed setting and not on real elapsed time.
		moveStep = moveSpeed;
		// 根据方向和步长计算移动量
		Point pDelta = advance(directionState, moveStep, subPixelAccum);
		this.position.x += pDelta.x;
		this.position.y += pDelta.y;
		// 越界时回绕
		if (!bounds.contains(this.position)) {
			// Wrapping subtracts or adds the bounds size: x = 250 with bounds 0..240 becomes 10,
			// and y = 40 below a top of 50 becomes 40 + 260 = 300.
			if (this.position.x > bounds.right) {
				this.position.x -= bounds.width();
			} else if (this.position.x < bounds.left) {
				this.position.x += bounds.width();
			}
			if (this.position.y > bounds.bottom) {
				this.position.y -= bounds.height();
			} else if (this.position.y < bounds.top) {
				this.position.y += bounds.height();
			}
			// outOfBounds reports only the latest move and is cleared by the next move that stays
			// inside.
			outOfBounds = true;
		} else if (outOfBounds) {
			outOfBounds = false;
		}
	}

	/**
	 * 每帧渲染：光标图片和提示控件。
	 */
	void drawCursor() {
		if (!visible)
			return;
		// The clip is reset to the full screen, and the message view is drawn anchored at the
		// cursor position.
		Gfx.graphics.setClip(0, 0, 240, 320);
		Gfx.graphics.drawImage(pointerImage, position.x, position.y, 0);

		activeView.paint(position.x, position.y);
	}

	// ======================================================================
	// 内部方法
	// ======================================================================

	// 从设置重新读取移动速度
	void reloadMoveSpeed() {
		// A changed speed setting takes effect on the next moving updateCursor call.
		moveSpeed = Settings.getPointerSpeed() * 1000;
	}

	// 清除所有方向键状态
	void resetState() {
		rightHeld = false;
		leftHeld = false;
		downHeld = false;
		upHeld = false;
		directionState = STATE_IDLE;
		moveStep = 0;
		stateStartTime = 0L;
	}

	void resetHoldTimer() {
		// updateCursor sets moveStep back to moveSpeed on every moving frame, so this zero lasts
		// only until the next update with a direction held.
		moveStep = 0;
		// 记录方向保持开始时间
		stateStartTime = System.currentTimeMillis();
	}

	/**
	 * 返回是否有方向键正在按下。
	 */
	boolean isActive() {
		// This reads the held flags directly, not directionState.
		return upHeld || leftHeld || rightHeld || downHeld;
	}
}
