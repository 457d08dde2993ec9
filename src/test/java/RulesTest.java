/*
 * Tests the pattern rules through CardUtil directly, without keys. findResponse reads
 * LandlordCanvas.instance.landlordIndex, so that test starts the game first. analyze counts ranks,
 * so the order in which ranks are given does not matter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {
	private static Card analyze(int... ranks) {
		return CardUtil.analyze(Game.ranks(ranks));
	}

	private static void assertCard(int type, int value, int count, Card card) {
		assertEquals(type, card.type);
		assertEquals(value, card.value);
		assertEquals(count, card.count);
	}

	private static boolean beats(Card table, Card play) {
		return CardUtil.canBeat(table, play);
	}

	@Test
	public void analyzeNamesEachPattern() {
		assertCard(1, 15, 1, analyze(15));
		assertCard(1, 14, 5, analyze(14, 13, 12, 11, 10));
		assertCard(2, 9, 2, analyze(9, 9));
		assertCard(2, 5, 6, analyze(5, 5, 4, 4, 3, 3));
		assertCard(3, 8, 3, analyze(8, 8, 8));
		assertCard(3, 8, 4, analyze(8, 8, 8, 3));
		assertCard(3, 8, 5, analyze(9, 9, 8, 8, 8));
		assertCard(3, 4, 6, analyze(4, 4, 4, 3, 3, 3));
		// Two triples 5 5 5 4 4 4 with the singles 9 and 3: the shape with single wings, n 8, m 2,
		// top rank 5.
		assertCard(3, 5, 8, analyze(9, 5, 5, 5, 4, 4, 4, 3));
		// Two triples with the pairs 7 7 and 3 3: the shape with pair wings, n 10, m 2.
		assertCard(3, 6, 10, analyze(7, 7, 6, 6, 6, 5, 5, 5, 3, 3));
		assertCard(4, 4, 6, analyze(9, 4, 4, 4, 4, 3));
		// The 4s and 3s are not two triples, so n 8 fits type 4 with pair wings: 4 4 4 4 with 3 3
		// and 9 9.
		assertCard(4, 4, 8, analyze(9, 9, 4, 4, 4, 4, 3, 3));
		assertCard(5, 6, 4, analyze(6, 6, 6, 6));
		assertCard(6, 17, 2, analyze(17, 16));
	}

	@Test
	public void analyzeRefusesWhatFormsNoPattern() {
		assertNull(analyze(9, 3));
		assertNull(analyze(6, 5, 4, 3));
		// Six singles need six ranks in a row, and 3 to 7 has only five.
		assertNull(analyze(3, 4, 5, 6, 7, 7));
		assertNull(analyze(15, 14, 13, 12, 11)); // no 2 in a straight
		assertNull(analyze(4, 4, 3, 3)); // two pairs are no chain
		assertNull(analyze(5, 5, 5, 3, 3, 3)); // triples not consecutive
		assertNull(analyze(15, 15, 15, 14, 14, 14)); // no 2 in a plane
		assertNull(analyze(9, 8, 8, 8, 3)); // a triple with two singles
		assertNull(analyze(5, 4, 4, 4, 4)); // four with one
	}

	@Test
	public void canBeatWantsTheSameShapeHigherOrABomb() {
		Card straight = new Card(1, 7, 5);
		// Type 0 is an empty table.
		assertTrue(beats(new Card(0, 0, 0), straight));
		assertTrue(beats(straight, new Card(1, 8, 5)));
		assertFalse(beats(straight, new Card(1, 7, 5)));
		assertFalse(beats(straight, new Card(1, 9, 6)));
		assertFalse(beats(new Card(1, 3, 1), new Card(2, 9, 2)));
		assertTrue(beats(new Card(4, 14, 8), new Card(5, 3, 4)));
		assertTrue(beats(new Card(5, 3, 4), new Card(5, 4, 4)));
		assertFalse(beats(new Card(5, 4, 4), new Card(5, 3, 4)));
		// A single, even the big joker, cannot beat a bomb.
		assertFalse(beats(new Card(5, 4, 4), new Card(1, 17, 1)));
		assertTrue(beats(new Card(5, 15, 4), new Card(6, 17, 2)));
		assertFalse(beats(new Card(6, 17, 2), new Card(5, 15, 4)));
	}

	@Test
	public void computerSeatsAnswerWithTheSmallestThatBeats() {
		LandlordCanvas c = Game.start();
		// The hand is the landlord's, so it never passes over a partner until landlordIndex
		// changes.
		c.landlordIndex = 1;
		PlayerHand hand = new PlayerHand(1);
		Game.deal(hand, new int[] { 17, 16, 15, 9, 9, 6, 5, 5, 5, 5 });
		assertCard(1, 6, 1, CardUtil.findResponse(new Card(1, 5, 1), hand, 0).card);
		assertEquals(Game.ranks(new int[] { 6 }), hand.candidates);
		assertCard(5, 5, 4, CardUtil.findResponse(new Card(2, 9, 2), hand, 0).card);
		assertCard(6, 17, 2, CardUtil.findResponse(new Card(5, 6, 4), hand, 0).card);
		assertNull(CardUtil.findResponse(new Card(6, 17, 2), hand, 0));
		// Over a triple of 4s with a pair, 5 5 5 is the lowest triple, and 9 9 is the lowest pair
		// outside it, as the 6 and jokers are single.
		assertCard(3, 5, 5, CardUtil.findResponse(new Card(3, 4, 5), hand, 0).card);
		assertEquals(Game.ranks(new int[] { 5, 5, 5, 9, 9 }), hand.candidates);
		c.landlordIndex = 0;
		// Seats 2 and 1 are both farmers here, so seat 1 passes; after the landlord, seat 0, it
		// answers.
		assertNull(CardUtil.findResponse(new Card(1, 5, 1), hand, 2)); // over its partner
		assertCard(1, 6, 1, CardUtil.findResponse(new Card(1, 5, 1), hand, 0).card);
	}

	@Test
	public void aLeadingSeatPlaysItsSmallestGroup() {
		PlayerHand hand = new PlayerHand(2);
		Game.deal(hand, new int[] { 12, 4, 4 });
		// The smallest rank, 4, appears twice, so the lead is the pair.
		Card card = CardUtil.chooseLead(hand);
		assertCard(2, 4, 2, card);
		CardUtil.playCards(card, hand);
		assertEquals(Game.ranks(new int[] { 4, 4 }), hand.playedRanks);
		assertEquals(Game.ranks(new int[] { 12 }), hand.ranks);
		// The suits follow the ranks out of the hand.
		assertEquals(1, hand.suits.size());
	}
}
