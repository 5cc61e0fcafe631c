/*
 * Declares the four calls each screen implements: a per-frame update, painting, an int command
 * through onKey, and release of its resources.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Scene{
    static boolean initLabels() {
    String[] labels = {"1\u5f00\u59cb\u6e38\u620f", "2\u7ee7\u7eed\u6e38\u620f", "3\u58f0  \u97f3\uff1a",
            "4\u6392\u884c\u699c", "5\u5e2e    \u52a9", "6\u5173    \u4e8e", "7\u9000    \u51fa"};
    return true;
    }
    public boolean labelsReady = initLabels(); //确保标签已经初始化
    void update();
    void paintScene(Graphics g);
    void onKey(int key);
    void release();
}
