/**
 * Wraps the Card a computer seat answers with; findResponse returns null instead of a Move for a
 * pass.
 */
public final class Move {
	public Card card;

	public Move(Card card) {
		this.card = card;
	}
}
