/**
 * 矩形类。
 */
class Rect {
    /**
     * Width and height are plain differences, so nothing enforces left <= right or top <= bottom.
     */
    int left;
    int top;
    int right;
    int bottom;

    /** 初始化所有字段 */
    Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** 无参构造：默认为全屏 */
    Rect() {
        left = 0;
        top = 0;
        // The screen size is copied when the rectangle is built, so later changes to Gfx do not
        // resize it.
        right = Gfx.screenWidth;
        bottom = Gfx.screenHeight;
    }

    int width() {
        return right - left;
    }

    int height() {
        return bottom - top;
    }

    /** 计算矩形中心点（右移1位 = 除以2） */
    Point getCenter() {
        // Half the span is added to left; for left 3 and right 8, the span 5 shifts to 2, giving
        // cx 5.
        int cx = left + ((right - left) >> 1);
        int cy = top + ((bottom - top) >> 1);
        return new Point(cx, cy);
    }

    /** 判断点是否在矩形内（包含边界） */
    boolean contains(Point p) {
        // Both edges count, so Rect(0,0,10,10) contains (10,10).
        if (left <= p.x && p.x <= right) {
            if (top <= p.y && p.y <= bottom) {
                return true;
            }
        }
        return false;
    }

    /** 移动矩形 */
    void translate(int ox, int oy) {
        left += ox;
        right += ox;
        top += oy;
        bottom += oy;
    }

    /** 将矩形设置为空 */
    void clear() {
        // The result has zero width and height, yet contains still accepts the point (0,0).
        right = 0;
        bottom = 0;
        top = 0;
        left = 0;
    }
}
