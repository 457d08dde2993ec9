/*
 * Starts the game. The first startApp creates the canvas, shows it and starts its thread; later
 * calls, as after a pause, find the canvas and do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SK_MIDlet extends MIDlet {
	/**
	 * Set when the MIDlet is built, which quit needs; destroyApp has an empty body, so quit only
	 * tells the platform the MIDlet is done.
	 */
	public static SK_MIDlet instance;
	private LandlordCanvas canvas;

	public SK_MIDlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new LandlordCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.startThread();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
