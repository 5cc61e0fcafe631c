/*
 * Stand-in for the advert service that ExtendTorpedoMidlet shows before the game. It is not the
 * service: it shows one plain advert screen at start; any key goes on to the game
 * (startOriginApp), the right soft key exits (destroyOriginApp).
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AdvertTorpedoLi extends Canvas {

    private static AdvertTorpedoLi instance;

    private final ExtendTorpedoMidlet midlet;
    private boolean answered;

    private AdvertTorpedoLi(ExtendTorpedoMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public static AdvertTorpedoLi Instance(ExtendTorpedoMidlet midlet) {
        if (instance == null) {
            instance = new AdvertTorpedoLi(midlet);
        }
        return instance;
    }

    /** The advert is shown at start only, until it has been answered. */
    public boolean isStartScreen() {
        return !answered;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.drawString("AD", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        g.drawString("\u7ee7\u7eed", 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("\u9000\u51fa", getWidth() - 2, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }

    protected void keyPressed(int keyCode) {
        if (answered) {
            return;
        }
        answered = true;
        final boolean exit = keyCode == -7 || keyCode == -22;
        // The service calls back from its own thread: startOriginApp waits for the display to
        // leave this screen, which the event thread could never let happen.
        new Thread() {
            public void run() {
                if (exit) {
                    midlet.destroyOriginApp();
                } else {
                    midlet.startOriginApp();
                }
            }
        }.start();
    }
}
