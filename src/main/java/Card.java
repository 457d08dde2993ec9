// A pattern of cards: type 1 single or straight, 2 pair or pair chain, 3 triple (with a single
// or a pair) or plane, 4 four with two, 5 bomb, 6 rocket; value is its top rank, count its cards.
public final class Card {
	/**
	 * 0 is also used, which canBeat treats as an empty table that any play beats.
	 */
	public int type;
	public int value;
	public int count;

	public Card(int type, int value, int count) {
		this.type = type;
		this.value = value;
		this.count = count;
	}
}
