/*
 * Holds one seat's cards, the cards it last played, its bid, score and selection, and draws them
 * with the image and fonts LandlordCanvas keeps statically, so those must be loaded before any
 * draw call. Seat 0 is drawn face up along the bottom with its selection and cursor. Other seats
 * are drawn either face up in a side column (drawHand) or as a stack of backs with a count
 * (drawLeftHand, drawRightHand). CardUtil fills and empties the Vectors.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerHand {
	/**
	 * Indexed by rank 3 to 17, so the first three entries are never used.
	 */
	private static final String[] RANK_NAMES = { "", "", "", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2", "小", "大" };
	/**
	 * Indexed by suit 0 to 4; suit 4 is the jokers'.
	 */
	private static final String[] SUIT_NAMES = { "黑", "红", "梅", "方", "王" };

	public int seat;
	// the cards, biggest first, as parallel Vectors of Integer
	public Vector ranks = new Vector();
	public Vector suits = new Vector();
	/**
	 * Positions in ranks, as Integer, of the cards picked for play.
	 */
	public Vector selected = new Vector();
	/**
	 * One-based: the mark is drawn under place cursor - 1, and n + 1 is the pass slot when it
	 * shows.
	 */
	public int cursor;
	public Vector playedRanks = new Vector();
	public Vector playedSuits = new Vector();
	/**
	 * -1 means no bid, otherwise 1 to 3.
	 */
	public int bid;
	public int score;
	public Vector[] singles = new Vector[1];
	public Vector[] pairs = new Vector[1];
	public Vector[] triples = new Vector[1];
	public Vector[] chains = new Vector[1];
	/**
	 * Ranks chosen for the next play; playCards moves them out of the hand and then empties this.
	 */
	public Vector candidates = new Vector();

	public PlayerHand(int seat) {
		this.seat = seat;
	}

	private static void drawCard(Graphics g, int rank, int suit, int x, int y) {
		Image card = LandlordCanvas.cardImage;
		Font f = LandlordCanvas.cardFont;
		// Anchor 20 is TOP | LEFT.
		g.drawImage(card, x, y, 20);
		g.setColor(0);
		g.drawRect(x, y, card.getWidth() - 1, card.getHeight() - 1);
		g.setFont(f);
		// Suits 1 and 3 and the big joker are drawn in red.
		g.setColor(suit % 2 == 1 || rank == 17 ? 0xff0000 : 0);
		g.drawString(RANK_NAMES[rank], x + 2, y + 1, 20);
		g.drawString(SUIT_NAMES[suit], x + 2, y + 1 + f.getHeight(), 20);
	}

	// x of place i of a row of seat 0's cards with the given number of places along the bottom
	private static int slotX(int i, int slots) {
		int w = LandlordCanvas.cardImage.getWidth();
		// The step is at most 16 px and shrinks so the row fits with 2 px to spare at each side.
		// For example, on a 240-wide screen with a 30-wide card, 20 places give step 206 / 19 = 10
		// and a first x of (240 - 190 - 30) / 2 = 10. A single place gets step 0 and is centred.
		int step = slots > 1 ? Math.min(16, (LandlordCanvas.logicalWidth - w - 4) / (slots - 1)) : 0;
		return (LandlordCanvas.logicalWidth - step * (slots - 1) - w) / 2 + i * step;
	}

	public void drawHand(Graphics g) {
		int n = ranks.size();
		if (seat != 0) {
			for (int i = 0; i < n; i++)
				drawCard(g, CardUtil.valueAt(ranks, i), CardUtil.valueAt(suits, i), seat == 1 ? LandlordCanvas.logicalWidth - 34 : 4, 26 + i * 10);
			return;
		}
		// subState 1 is seat 0's turn; a pass slot is added only when someone else played last.
		boolean turn = LandlordCanvas.instance.subState == 1;
		boolean pass = turn && LandlordCanvas.instance.lastPlayerIndex != 0;
		int slots = pass ? n + 1 : n;
		for (int i = 0; i < n; i++)
			drawCard(g, CardUtil.valueAt(ranks, i), CardUtil.valueAt(suits, i), slotX(i, slots), selected.contains(new Integer(i)) ? 240 : 250);
		if (pass)
			g.drawImage(LandlordCanvas.giveUpImage, slotX(n, slots), 250, 20);
		if (turn)
			g.drawImage(LandlordCanvas.markImage, slotX(cursor - 1, slots) + 2, 292, 20);
	}

	public void drawRightHand(Graphics g) {
		drawBacks(g, LandlordCanvas.logicalWidth - LandlordCanvas.hCardImage.getWidth() - 2);
	}

	public void drawLeftHand(Graphics g) {
		drawBacks(g, 2);
	}

	private void drawBacks(Graphics g, int x) {
		Image back = LandlordCanvas.hCardImage;
		for (int i = 0; i < ranks.size(); i++)
			g.drawImage(back, x, 30 + i * 3, 20);
		g.setFont(LandlordCanvas.cardFont);
		g.setColor(0);
		// The count of cards left, centred under the stack; anchor 17 is TOP | HCENTER.
		g.drawString(String.valueOf(ranks.size()), x + back.getWidth() / 2, 32 + ranks.size() * 3 + back.getHeight(), 17);
	}

	// in front of the seat: seat 0 above its hand, seat 1 on the right, seat 2 on the left
	public void drawPlayed(Graphics g) {
		int n = playedRanks.size();
		// Cards overlap with 12 px showing; with none played the loop draws nothing.
		int w = 12 * (n - 1) + LandlordCanvas.cardImage.getWidth();
		int x = seat == 0 ? (LandlordCanvas.logicalWidth - w) / 2 : seat == 1 ? LandlordCanvas.logicalWidth - 46 - w : 46;
		int y = seat == 0 ? 196 : seat == 1 ? 56 : 100;
		for (int i = 0; i < n; i++)
			drawCard(g, CardUtil.valueAt(playedRanks, i), CardUtil.valueAt(playedSuits, i), x + i * 12, y);
	}

	public void drawDealt(Graphics g, int n) {
		// Places use the size of the whole hand, so the first n cards stand where they will stay
		// as the rest appear.
		for (int i = 0; i < n; i++)
			drawCard(g, CardUtil.valueAt(ranks, i), CardUtil.valueAt(suits, i), slotX(i, ranks.size()), 250);
	}
}
