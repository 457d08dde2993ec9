/*
 * Scrolls one line of text leftwards through a clipped strip, one step of box[7] pixels every
 * box[6] calls to draw, which is meant to be called once a frame. setText restarts the text at the
 * strip's right edge. draw leaves the clip set to the strip, so later drawing has to set its own.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PopupDialog {
	private String text;
	// box: strip x, y, width, height, button x, text y inside the strip, frames a step, pixels a step
	private int[] box;
	private int textX;
	private int tick;

	// g is good only during the paint that handed it out: draw uses the canvas's current one
	public PopupDialog(Graphics g, String text, int[] box) {
		this.box = box;
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
		textX = box[0] + box[2];
		tick = 0;
	}

	// moves the text leftwards across the strip; once it has all gone by, it enters again
	public void draw() {
		Graphics g = LandlordCanvas.screenGraphics;
		Font f = LandlordCanvas.boldFont;
		g.setClip(box[0], box[1], box[2], box[3]);
		g.setFont(f);
		g.setColor(0xfff1bd);
		g.drawString(text, textX, box[1] + box[5], 20);
		if (++tick >= box[6]) {
			tick = 0;
			textX -= box[7];
			// For example, a strip at x 10 and 100 wide restarts the text at 110 once its right
			// end passes x 10.
			if (textX + f.stringWidth(text) < box[0])
				textX = box[0] + box[2];
		}
	}
}
