/*
 * Shows paged help text. The constructor saves controller state, loads images and the page count,
 * and lays out page 0 through showPage. Left and right keys move currentPage in a cycle and call
 * showPage again. keyAction records the last page direction so drawPage can use the lit button
 * image until a key release clears it. paintView draws the bottom panel, blacks out the area above
 * it, then draws the current page's lines from HelpData.lines and the page-number strip. The soft
 * right key clears the static helpOpen flag; on press it also frees every image through destroy.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 帮助视图。
 *
 * 分页显示说明文本，包含：
 * - 左右翻页按钮
 * - LineReader 多行文本排版
 * - 当前页码/总页数
 */
class HelpView {

    // 当前页码 (0 to pageCount - 1)
    int currentPage;
    // 总页数
    int pageCount;
    // 行间距
    int lineSpacing;
    // 多行文本排版器
    LineReader textLayout;
    // 按键动作（3=左翻页，4=右翻页）
    int keyAction;
    // ========== 图片资源 ==========
    // 菜单背景图
    Image menuBackground;
    // 底部按钮行
    MenuPanel textPanel;
    // 左翻页按钮图
    Image leftButtonImage;
    // 右翻页按钮图
    Image rightButtonImage;
    // 左翻页按钮图（按下时高亮）
    Image leftButtonLit;
    // 右翻页按钮图（按下时高亮）
    Image rightButtonLit;
    // 数字图片（页码显示）
    Image numberImage;
    // 分隔条图片
    Image barImage;
    final int startIndex = 0;
    final int defaultLines = 3;
    final int maxLines = 4;

    // ======================================================================
    // 资源加载
    // ======================================================================

    /**
     * 初始化图片资源
     */
    void loadImages() {
        System.out.println("----------------------InitImg-------------------------");
        this.menuBackground = Gfx.loadImage("Menu_4_Btm.png");
        // The bottom panel wraps the same bottom image that destroy later releases directly, after
        // asking the panel to release its own images.
        this.textPanel = new MenuPanel(
                new int[]{1, 1, 1}, menuBackground);

        // Both arrows load the same two files; the right arrow is only turned to face the other
        // way when drawPage mirrors it.
        this.leftButtonImage = Gfx.loadImage("Obj_01.png");
        this.leftButtonLit = Gfx.loadImage("Obj_03.png");
        this.rightButtonImage = Gfx.loadImage("Obj_01.png");
        this.rightButtonLit = Gfx.loadImage("Obj_03.png");
        this.numberImage = Gfx.loadImage("Number_1_W10.png");
        this.barImage = Gfx.loadImage("Number_1_Bar.png");
    }
    // ======================================================================
    // 数据加载与页面设置
    // ======================================================================

    /**
     * 加载帮助文本数据
     */
    void loadData() {
        System.out.println("-------------------InitData-----------------------");
        // pageCount is the divisor in the left/right page arithmetic of onKeyPressed, so a page
        // count of zero from HelpData would make those keys throw ArithmeticException.
        pageCount = HelpData.getPageCount();
        // currentPage is still 0 here because the constructor sets it before calling loadData, so
        // the first layout is always page 0.
        showPage(currentPage);
        lineSpacing = 6;
    }
    // ======================================================================
    // 视图生命周期
    // ======================================================================

    /**
     * 构造函数
     */
    HelpView() {
        System.out.println("-----------------CViewGameMenuHelp------------------------------");
        // The controller snapshot is taken before any resource of this view is created.
        GameController.savedState = GameController.captureState();
        currentPage = 0;
        pageCount = 0;
        keyAction = 0;
        textLayout = new LineReader();
        loadImages();
        loadData();
    }

    /**
     * 释放所有资源
     */
    void destroy() {
        System.out.println("----------------------DestroyCMainView------------------");
        textPanel.releaseImages();
        textPanel = null;
        Gfx.releaseImage(menuBackground);
        Gfx.releaseImage(leftButtonImage);
        Gfx.releaseImage(rightButtonImage);
        Gfx.releaseImage(leftButtonLit);
        Gfx.releaseImage(rightButtonLit);
        Gfx.releaseImage(numberImage);
        Gfx.releaseImage(barImage);
    }

    /**
     * 设置指定页码的文本
     */
    void showPage(int pageIndex) {
        System.out.println("---------------------SetPageText--------------------");
        // The page text is fetched with an empty default and 4096 as the size argument, then
        // wrapped into textLayout at width 165 using the separator string exactly as written.
        Gfx.wrapText(HelpData.getPageText(pageIndex, "", 4096), textLayout, 165, "/r/n");
    }
    // ======================================================================
    // 用户输入事件处理
    // ======================================================================

    /**
     * 键释放事件
     */
    int onKeyReleased(KeyEvent event) {
        System.out.println("-----------------OnSWLKeyUp------------------");
        // A release of the soft right key only clears helpOpen without freeing images. A release
        // of any direction or 2/4/6/8 key sets keyAction to 0, so drawPage goes back to the unlit
        // arrows.
        switch (event.keyCode) {
            case KeyCodes.softKeyRight:
                helpOpen = false;
                break;
            case KeyCodes.keyRight:
            case KeyCodes.keyLeft:
            case KeyCodes.keyDown:
            case KeyCodes.keyUp:
            case KeyCodes.key2:
            case KeyCodes.key4:
            case KeyCodes.key6:
            case KeyCodes.key8:
                keyAction = 0;
                break;
            default:
                break;
        }
        return 0;
    }

    /** 是否显示帮助界面（全局标志） */
    static boolean helpOpen = false;

    /**
     * 键按下事件
     */
    int onKeyPressed(KeyEvent event) {
        System.out.println("-------------------OnSWLKeyDown-----------------------");
        switch (event.keyCode) {
            case KeyCodes.softKeyRight:
                // Images are freed before the flag drops, so nothing may paint this view after
                // this key.
                destroy();
                helpOpen = false;
                break;
            case KeyCodes.keyLeft: case KeyCodes.key4:  // 左翻页
                keyAction = 3;
                // Adding pageCount before the modulo keeps the result non-negative: with 5 pages,
                // page 0 goes to (0-1+5)%5 = 4, the last page.
                currentPage = (currentPage - 1 + pageCount) % pageCount;
                showPage(currentPage);
                break;
            case KeyCodes.keyRight: case KeyCodes.key6:  // 右翻页
                keyAction = 4;
                // This wraps forward: with 5 pages, page 4 becomes (4+1)%5 = 0.
                currentPage = (currentPage + 1) % pageCount;
                showPage(currentPage);
                break;
            default:
                break;
        }
        return 0;
    }
    int onPointerReleased(PointerEvent event) {
        return 0;
    }
    int onPointerPressed(PointerEvent event) {
        return 0;
    }

    // ======================================================================
    // 帧更新（定时器）
    // ======================================================================

    /**
     * 定时器更新
     */
    int update(int frameTime, int unused) {
        System.out.println("-----------------------OnTimer----------------------------");
        // Only the panel is refreshed per tick; page changes happen entirely in the key handlers.
        textPanel.refresh();
        return 0;
    }

    // ======================================================================
    // 渲染
    // ======================================================================

    /**
     * 绘制帮助界面
     * 渲染层级：按钮行 → 黑色背景 → 文本 → 翻页按钮和页码
     */
    int paintView(int g, int unused) {
        System.out.println("----------------------------OnPaint--------------------");
        // ---- 第一步：绘制按钮行，再用黑色填充上方区域 ----
        Gfx.graphics.setClip(0, 0, 240, 320);
        // The panel is drawn first, and the black fill over the top 300 rows then covers
        // everything it drew above y = 300.
        textPanel.drawPanel(0, 0);
        Gfx.graphics.setColor(0);
        Gfx.graphics.fillRect(0, 0, 240, 300);
        // The text and the page strip that follow are drawn in white.
        Gfx.graphics.setColor(255, 255, 255);
        // ---- 第二步：绘制当前页的文本 ----
        drawText();
        // ---- 第三步：绘制翻页按钮和页码 ----
        drawPage();
        return 0;
    }

    /**
     * 绘制文本内容
     */
    void drawText() {
        System.out.println("----------------------DrawText-------------------------------");
        // The rows come straight from HelpData.lines for the current page. Each row is placed at y
        // = 67 + i*32, so the third row (i = 2) lands at 131.
        for (int i = 0; i < HelpData.lines[currentPage].length; i++) {
            Gfx.drawString(HelpData.lines[currentPage][i], 3,
                    67 + i * 32, 16, 14, 0, 6, 0);
        }
    }

    /**
     * 绘制翻页按钮和页码
     */
    void drawPage() {
        System.out.println("-------------------------DrawPage-----------------------");
        // 按下翻页键时换用高亮图片
        Image leftImg = leftButtonImage;
        Image rightImg = rightButtonImage;
        // Only keyAction 3 or 4 swaps in a lit image; 0 or any other value keeps both arrows
        // normal.
        switch (keyAction) {
            case 3: leftImg = leftButtonLit; break;  // 左按钮亮
            case 4: rightImg = rightButtonLit; break;    // 右按钮亮
        }

        // ---- 绘制左按钮 ----
        Gfx.drawImage(leftImg, 156, 31);
        // ---- 绘制右按钮（镜像） ----
        Gfx.graphics.drawRegion(rightImg, 0, 0,
                rightImg.getWidth(), rightImg.getHeight(), Sprite.TRANS_MIRROR, 211, 31, 0);
        // ---- 绘制页码数字 ----
        // 总页数从 209 处绘制，其左侧依次为分隔条和当前页码
        int pageSlashX = 209 - (GameCanvas.drawNumber(209, 32, numberImage, pageCount, 3, -2)
                + barImage.getWidth()) + 3;
        Gfx.drawImage(barImage, pageSlashX, 30);
        // The page number is shown 1-based, so internal page 0 reads as 1.
        GameCanvas.drawNumber(pageSlashX, 32, numberImage, currentPage + 1, 3, -2);
    }
}
