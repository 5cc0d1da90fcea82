/*
 * Mutable settings that LiveWindowPopup reads when it builds its content view. The type picks the
 * play or replay layout, and visible, landscape and style go to setOptions. Size supplies the
 * view's width and height, and scale is read only on the replay path.
 */
package app.live;

import com.elnoren.mobile.live.LiveType;
import com.elnoren.mobile.live.WindowStyle;

public class LiveWindowParams {
    public boolean visible;
    public LiveType type; //类型：直播 或者 回看
    public boolean landscape; //是否横屏
    public WindowStyle style;
    public float scale; //回看的布局比例
    /**
     * Read as width at index 0 and height at index 1 without checks, so a null or one-element
     * array fails when the popup is built.
     */
    public int[] size; //窗口宽高

    public void setType(LiveType type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public WindowStyle getStyle() {
        return style;
    }

    public LiveType getType() {
        return type;
    }

    public boolean getLandscape() {
        return landscape;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setStyle(WindowStyle style) {
        this.style = style;
    }

    public float getScale() {
        return scale;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
