/*
 * Deals a shuffled 54-card deck into the three static hands of LandlordCanvas.players and the
 * three LandlordCanvas.bottomCards, keeps every hand sorted biggest first in its parallel rank and
 * suit Vectors, and decides bids, leads and answers for computer seats. analyze names a set of
 * ranks by asking find for each type with a floor of 0. findResponse asks find for the table's
 * type above its top rank, then for a bomb, then for the rocket. The ranks chosen go into
 * hand.candidates, which playCards then moves from the hand into its played Vectors.
 */
import java.util.Random;
import java.util.Vector;

// Cards are coded suit * 100 + rank; ranks 3 to 13 are 3 to K, then 14 A, 15 2,
// 16 the small joker and 17 the big one (both in suit 4).
public final class CardUtil {
	private static Random rnd = new Random();

	/**
	 * Both ends are included: random(0, 3) asks nextInt(4) and gives 0 to 3; a max below min makes
	 * nextInt throw.
	 */
	public static int random(int min, int max) {
		return min + rnd.nextInt(max - min + 1);
	}

	/**
	 * Every element must be an Integer, or the cast throws ClassCastException.
	 */
	public static int valueAt(Vector v, int i) {
		return ((Integer) v.elementAt(i)).intValue();
	}

	public static void shuffleDeck() {
		// For the 52 plain cards, i / 13 is the suit and 3 + i % 13 the rank, so i = 14 gives 104,
		// the 4 of suit 1; the two jokers follow.
		int[] deck = new int[54];
		for (int i = 0; i < 52; i++)
			deck[i] = (i / 13) * 100 + 3 + i % 13;
		deck[52] = 416;
		deck[53] = 417;
		// Each place from the top swaps with a random place at or below it, so every order is
		// equally likely.
		for (int i = 53; i > 0; i--) {
			int j = random(0, i);
			int t = deck[i];
			deck[i] = deck[j];
			deck[j] = t;
		}
		// Cards go round the seats 0, 1, 2, 0 and so on, 17 to each. The hands are not emptied
		// here, so the caller clears them first.
		for (int i = 0; i < 51; i++)
			addCard(LandlordCanvas.players[i % 3], deck[i]);
		for (int i = 0; i < 3; i++)
			LandlordCanvas.bottomCards[i] = deck[51 + i];
	}

	// a computer seat bids on its jokers, 2s and bombs
	public static void chooseBid(int seat) {
		PlayerHand hand = LandlordCanvas.players[seat];
		sortHand(hand);
		int[] cnt = countRanks(hand.ranks);
		// 2s count 1, each joker 2, and each four of a kind another 2. For example two 2s, the big
		// joker and one bomb give 6 and a bid of 2; -1 means no bid.
		int strength = cnt[15] + 2 * (cnt[16] + cnt[17]);
		for (int r = 3; r <= 15; r++)
			if (cnt[r] == 4)
				strength += 2;
		hand.bid = strength >= 7 ? 3 : strength >= 5 ? 2 : strength >= 3 ? 1 : -1;
	}

	public static void sortHand(PlayerHand hand) {
		// Rebuilds the hand through addCard's sorted insert, so the order holds again after cards
		// were put into the Vectors out of order.
		Vector codes = new Vector();
		for (int i = 0; i < hand.ranks.size(); i++)
			codes.addElement(new Integer(valueAt(hand.suits, i) * 100 + valueAt(hand.ranks, i)));
		hand.ranks.removeAllElements();
		hand.suits.removeAllElements();
		for (int i = 0; i < codes.size(); i++)
			addCard(hand, valueAt(codes, i));
	}

	// biggest first: by rank, then by suit
	public static void addCard(PlayerHand hand, int code) {
		int rank = code % 100;
		int suit = code / 100;
		int i = 0;
		// The key is rank * 10 + suit, and the walk stops at the first card that is not bigger.
		// Adding 205 (key 52) to keys 140, 53, 51 puts it at index 2; an equal key goes in front
		// of its twin.
		while (i < hand.ranks.size() && valueAt(hand.ranks, i) * 10 + valueAt(hand.suits, i) > rank * 10 + suit)
			i++;
		hand.ranks.insertElementAt(new Integer(rank), i);
		hand.suits.insertElementAt(new Integer(suit), i);
	}

	private static int[] countRanks(Vector ranks) {
		// Indexed by rank, 0 to 17; a rank above 17 would throw ArrayIndexOutOfBoundsException.
		int[] cnt = new int[18];
		for (int i = 0; i < ranks.size(); i++)
			cnt[valueAt(ranks, i)]++;
		return cnt;
	}

	// The lowest pattern of the type and count whose top rank is above the given one that the
	// counted cards hold; its ranks go into picked. A shape is a run of m ranks holding g cards
	// each, with wc wings of w cards (w 0: none, 1: single cards, 2: pairs) from other ranks.
	private static Card find(int[] cnt, int type, int n, int above, Vector picked) {
		// w runs 0, 1, 2, so where n fits two shapes the one without wings comes first. For
		// example 12 fits four triples or three triples with three singles.
		for (int w = 0; w < 3; w++) {
			int g = type == 3 ? 3 : type >= 4 ? 4 : type;
			int m = type == 3 ? n / (3 + w) : type >= 4 ? 1 : n / g;
			int wc = w == 0 ? 0 : type == 4 ? 2 : m;
			boolean shape;
			if (type == 1 || type == 2)
				shape = w == 0 && n == g * m && (m == 1 || m >= (type == 1 ? 5 : 3));
			else if (type == 3)
				shape = n == (3 + w) * m && m >= 1;
			else
				shape = n == 4 + w * wc && (type == 4) == (w > 0);
			if (!shape)
				continue;
			// Top ranks rise from just above the floor, so the first hit is the lowest. A run of
			// more than one rank stops at the A, which keeps 2s and jokers out of straights,
			// chains and planes.
			for (int t = above + 1; t <= 17 && (m == 1 || t <= 14); t++) {
				// With a floor of 0, t starts at 1, and this test keeps the run from starting
				// below rank 3.
				boolean run = t - m + 1 >= 3;
				for (int r = t - m + 1; run && r <= t; r++)
					run = cnt[r] >= g;
				if (!run)
					continue;
				picked.removeAllElements();
				for (int r = t - m + 1; r <= t; r++)
					for (int k = 0; k < g; k++)
						picked.addElement(new Integer(r));
				// Wings come from ranks outside the run, lowest first. When w is 1 every card of a
				// rank counts; when w is 2 only two cards of a rank holding at least two, so a
				// four of a kind gives one pair.
				for (int r = 3; r <= 17; r++)
					for (int k = 0; (r <= t - m || r > t) && k < (w == 1 ? cnt[r] : cnt[r] >= 2 ? 2 : 0) && picked.size() < n; k++)
						picked.addElement(new Integer(r));
				// picked never takes more of a rank than cnt holds, so when cnt is a whole play n
				// picked cards mean every card fits. For 9 9 8 8 8 as type 3, w 2 gives m 1, t 8
				// takes 8 8 8 and then the pair 9 9, giving Card(3, 8, 5).
				if (picked.size() == n)
					return new Card(type, t, n);
			}
		}
		return null;
	}

	public static Card analyze(Vector ranks) {
		int n = ranks.size();
		int[] cnt = countRanks(ranks);
		// The rocket is checked here because no find shape takes two different single ranks.
		if (n == 2 && cnt[16] == 1 && cnt[17] == 1)
			return new Card(6, 17, 2);
		// An empty list fits no type and gives null.
		for (int type = 1; type <= 5; type++) {
			Card card = find(cnt, type, n, 0, new Vector());
			if (card != null)
				return card;
		}
		return null;
	}

	public static boolean canBeat(Card table, Card play) {
		// The rocket beats all but another rocket, and type 0 is an empty table that takes
		// anything. A bomb beats any lower type or a lower bomb. Otherwise type and count must
		// match, so a six-card straight cannot answer a five-card one.
		if (play.type == 6)
			return table.type != 6;
		if (table.type == 0)
			return true;
		if (play.type == 5)
			return table.type < 5 || table.type == 5 && play.value > table.value;
		return play.type == table.type && play.count == table.count && play.value > table.value;
	}

	// a leading computer seat plays all its cards of its smallest rank
	public static Card chooseLead(PlayerHand hand) {
		Vector c = hand.candidates;
		c.removeAllElements();
		// The last card is the smallest, and an empty hand makes lastElement throw. One to four
		// copies of a rank always make a single, pair, triple or bomb, so a non-empty hand never
		// gets null.
		Object smallest = hand.ranks.lastElement();
		for (int i = 0; i < hand.ranks.size(); i++)
			if (hand.ranks.elementAt(i).equals(smallest))
				c.addElement(smallest);
		return analyze(c);
	}

	// the smallest pattern that beats the table, a bomb or the rocket only when nothing else
	// does; null to pass, as a farmer always does over its partner
	public static Move findResponse(Card table, PlayerHand hand, int lastSeat) {
		int landlord = LandlordCanvas.instance.landlordIndex;
		if (lastSeat != landlord && hand.seat != landlord)
			return null;
		// table must be types 1 to 6, since with type 0 find would divide by a group size of 0.
		int[] cnt = countRanks(hand.ranks);
		Vector c = hand.candidates;
		Card card = null;
		if (table.type < 5)
			card = find(cnt, table.type, table.count, table.value, c);
		if (card == null && table.type < 6)
			card = find(cnt, 5, 4, table.type == 5 ? table.value : 0, c);
		if (card == null && table.type < 6 && cnt[16] == 1 && cnt[17] == 1) {
			c.removeAllElements();
			c.addElement(new Integer(16));
			c.addElement(new Integer(17));
			card = new Card(6, 17, 2);
		}
		return card == null ? null : new Move(card);
	}

	public static void playCards(Card card, PlayerHand hand) {
		hand.playedRanks.removeAllElements();
		hand.playedSuits.removeAllElements();
		for (int i = 0; i < hand.candidates.size(); i++) {
			// indexOf takes the first card of that rank, the one with the higher suit. Every
			// candidate must be in the hand, since -1 would make elementAt throw.
			int k = hand.ranks.indexOf(hand.candidates.elementAt(i));
			hand.playedRanks.addElement(hand.ranks.elementAt(k));
			hand.playedSuits.addElement(hand.suits.elementAt(k));
			hand.ranks.removeElementAt(k);
			hand.suits.removeElementAt(k);
		}
		hand.candidates.removeAllElements();
	}
}
