/*
 * Breaks text into lines no wider than a given width, and draws them one font height apart.
 * measureHeight wraps the same way, so a box sized by it matches what drawWrapped draws.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextUtil {

	// the lines of text, broken at '\n' and where the next char would pass width
	private static Vector wrap(String text, Font font, int width) {
		Vector lines = new Vector();
		int start = 0;
		int lineW = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lineW = 0;
				continue;
			}
			int w = font.charWidth(c);
			// i > start keeps at least one char on a line even when it alone is too wide. For
			// example, 8 px chars and width 20 turn "abcd" into "ab" and "cd".
			if (lineW + w > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineW = 0;
			}
			lineW += w;
		}
		// The tail always becomes a line, so empty text or a closing '\n' adds an empty line and
		// measureHeight counts it.
		lines.addElement(text.substring(start));
		return lines;
	}

	public static void drawWrapped(Graphics g, String text, int x, int y, int width, int anchor, int colour, Font font) {
		Vector lines = wrap(text, font, width);
		g.setFont(font);
		g.setColor(colour);
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), anchor);
	}

	public static int measureHeight(String text, Font font, int width) {
		return wrap(text, font, width).size() * font.getHeight();
	}
}
