/*
 * Plays through the game by key presses on the shared running game, replacing the hands straight
 * after bidding to get known situations. Covers dealing and bidding, refused and passed plays,
 * computer answers, a bomb doubling the multiplier, scoring and coins on an empty hand, items, the
 * pause menu and the shop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
	/**
	 * The same static array the canvas plays with, so edits here change the live game.
	 */
	private static final PlayerHand[] p = LandlordCanvas.players;

	private static void key(int k) {
		Game.press(k);
	}

	// the player bids 3 and leads; then the hands are the test's own
	private static LandlordCanvas leadWith(int[] own, int[] right, int[] left) {
		LandlordCanvas c = Game.toBid();
		// The first bid menu item is a bid of 3.
		key(Game.CENTRE);
		Game.waitFor(() -> c.subState == 1);
		Game.deal(p[0], own);
		Game.deal(p[1], right);
		Game.deal(p[2], left);
		// Returns once seat 0's cursor is on its first place again after the new hands.
		Game.waitFor(() -> p[0].cursor == 1);
		return c;
	}

	@Test
	public void newGameShowsTheRulesDealsAndGivesTheLandlordTheBottomCards() {
		LandlordCanvas c = Game.start();
		c.firstRun = true;
		c.smsSentCount = 4;
		c.screenState = 2;
		c.menuIndex = 0;
		key(Game.CENTRE);
		// firstRun makes the new game show the rules screen first.
		assertEquals(19, c.subState);
		key(Game.CENTRE);
		Game.waitFor(() -> c.subState == 2);
		Game.waitFor(() -> c.subState == 16);
		for (int i = 0; i < 3; i++)
			assertEquals(17, p[i].ranks.size());
		int[] bottom = LandlordCanvas.bottomCards.clone();
		p[1].bid = 2;
		p[2].bid = -1;
		// The third bid item is a bid of 1. Seat 1's 2 is the highest bid, so seat 1 becomes
		// landlord with a base of 2 and takes the bottom cards, 17 + 3 = 20.
		key(Game.DOWN);
		key(Game.DOWN);
		key(Game.CENTRE);
		assertEquals(1, p[0].bid);
		assertEquals(1, c.landlordIndex);
		assertEquals(2, c.scoreBase);
		assertEquals(20, p[1].ranks.size());
		for (int i = 0; i < 3; i++)
			assertTrue(p[1].ranks.contains(new Integer(bottom[i] % 100)));
		assertEquals(12, c.subState);
	}

	@Test
	public void playedPatternsLeaveTheHandAndTheComputerSeatsAnswer() {
		LandlordCanvas c = leadWith(new int[] { 9, 7, 7, 7, 7, 3 }, new int[] { 10, 8, 4 }, new int[] { 6, 5 });
		key(Game.UP);
		key(Game.LEFT);
		key(Game.UP);
		key(Game.CENTRE); // 9 and 3 form no pattern
		assertEquals(6, p[0].ranks.size());
		assertEquals(0, p[0].selected.size());
		key(Game.UP);
		key(Game.CENTRE); // the 3
		assertEquals(5, p[0].ranks.size());
		assertEquals(Game.ranks(new int[] { 3 }), p[0].playedRanks);
		Game.waitFor(() -> c.subState == 1);
		// Seat 1 answers the 3 with its smallest single above it, the 4.
		assertEquals(Game.ranks(new int[] { 4 }), p[1].playedRanks);
		assertEquals(0, p[2].playedRanks.size()); // a farmer passes over its partner
		key(Game.RIGHT);
		key(Game.UP); // the pass slot holds no card to pick
		key(Game.LEFT);
		key(Game.CENTRE);
		assertEquals(5, p[0].ranks.size());
		key(Game.RIGHT);
		key(Game.CENTRE); // the pass slot
		assertEquals(0, p[0].playedRanks.size());
		Game.waitFor(() -> c.subState == 1);
		assertEquals(Game.ranks(new int[] { 8 }), p[1].playedRanks); // both others passed: seat 1 leads
		for (int i = 0; i < 4; i++) {
			key(Game.UP);
			key(Game.LEFT);
		}
		key(Game.CENTRE); // the bomb 7777
		// Only the 9 is left once the four 7s go as a bomb.
		assertEquals(Game.ranks(new int[] { 9 }), p[0].ranks);
		assertEquals(2, c.scoreMultiplier);
		Game.waitFor(() -> c.subState == 1);
		// Seat 1 has just the 10 and seat 2 the 6 and 5, so neither has a bomb or the rocket, and
		// the turn comes back to seat 0.
		assertEquals(0, c.lastPlayerIndex);
	}

	@Test
	public void anEmptyHandEndsTheGameAndPaysTheScores() {
		LandlordCanvas c = leadWith(new int[] { 3 }, new int[0], new int[0]);
		int coins = c.coins;
		// Seventeen cards each, as if the farmers had played none, which the score below treats as
		// the spring.
		for (int i = 1; i < 3; i++)
			for (int r = 0; r < 17; r++)
				CardUtil.addCard(p[i], 5);
		key(Game.UP);
		key(Game.CENTRE); // the last card; the same press goes on to the result
		assertEquals(0, c.finishedPlayer);
		Game.waitFor(() -> c.subState == 11);
		// resultType 1 here, where the landlord, seat 0, went out.
		assertEquals(1, c.resultType);
		// the landlord's 3 doubled, and doubled again for the spring
		assertEquals(12, p[0].score);
		assertEquals(-6, p[1].score);
		assertEquals(-6, p[2].score);
		assertEquals(coins + 12, c.coins);
		// A fresh CoinStore reads back the total the game saved.
		CoinStore store = new CoinStore();
		assertEquals(coins + 12, store.load());
		store.close();
		key(Game.CENTRE);
		Game.waitFor(() -> c.subState == 16);
	}

	@Test
	public void itemsWorkWhileTheyLast() {
		LandlordCanvas c = Game.toBid();
		// One of each item.
		c.itemCounts = new int[] { 1, 1, 1 };
		p[1].bid = 3;
		key(Game.UP);
		// UP wraps to the last bid item, no bid.
		key(Game.CENTRE); // no bid: seat 1 is the landlord and leads
		Game.waitFor(() -> c.subState == 1);
		int own = p[0].ranks.size();
		Object biggest1 = p[1].ranks.firstElement(), biggest2 = p[2].ranks.firstElement();
		Object smallest = p[0].ranks.lastElement();
		// '#', '0' and '*' are MIDP's KEY_POUND, KEY_NUM0 and KEY_STAR.
		key('#');
		assertEquals("玩家使用的<偷牌>道具", c.toolMessage);
		// Seat 0 gains both others' biggest cards, one of them takes its smallest, and its size
		// stays the same.
		assertEquals(own, p[0].ranks.size());
		assertTrue(p[0].ranks.contains(biggest1) && p[0].ranks.contains(biggest2));
		assertTrue(p[1].ranks.contains(smallest) || p[2].ranks.contains(smallest));
		Game.waitFor(() -> c.subState == 1);
		key('#');
		// With that item at 0, the message now says it cannot be used.
		assertEquals("无法使用<偷牌>道具", c.toolMessage);
		Game.waitFor(() -> c.subState == 1);
		int[] sizes = { p[0].ranks.size(), p[1].ranks.size(), p[2].ranks.size() };
		key('0');
		assertEquals("玩家使用的<换牌>道具", c.toolMessage);
		for (int i = 0; i < 3; i++)
			assertEquals(sizes[i], p[i].ranks.size());
		Game.waitFor(() -> c.subState == 1);
		key('*');
		assertEquals("玩家使用的<炸弹>道具", c.toolMessage);
		// The bomb item leaves seat 0 as the last to play, with nothing shown for the other two.
		assertEquals(0, c.lastPlayerIndex);
		assertEquals(0, p[1].playedRanks.size() + p[2].playedRanks.size());
		Game.waitFor(() -> c.subState == 1);
		key('*');
		assertEquals("无法使用<炸弹>道具", c.toolMessage);
	}

	@Test
	public void thePauseMenuResumesShowsHelpAndLeaves() {
		LandlordCanvas c = Game.toBid();
		key(Game.LEFT_SOFT);
		assertEquals(7, c.subState);
		key(Game.CENTRE); // 继续游戏
		// Continuing returns to the subState the pause came from, the bid menu.
		assertEquals(16, c.subState);
		key(Game.LEFT_SOFT);
		key(Game.DOWN);
		key(Game.CENTRE); // 游戏帮助
		assertEquals(4, c.screenState);
		key(Game.RIGHT_SOFT);
		assertEquals(3, c.screenState);
		key(Game.DOWN);
		key(Game.DOWN);
		key(Game.CENTRE); // 回主菜单
		assertEquals(2, c.screenState);
	}

	@Test
	public void theShopAfterALossSellsUsedUpItemsForCoins() {
		Game.start();
		CoinStore store = new CoinStore();
		// 40 coins are saved before the game, and the game starts from that total.
		store.save(40);
		store.close();
		LandlordCanvas c = leadWith(new int[] { 9, 3 }, new int[] { 4 }, new int[] { 5, 5 });
		c.itemCounts = new int[] { 0, 0, 1 };
		key(Game.RIGHT);
		key(Game.UP);
		// Seat 1's 4 empties its hand, so the farmers win.
		key(Game.CENTRE); // the 3; seat 1 answers with its last card
		Game.waitFor(() -> c.subState == 13);
		key(Game.CENTRE);
		assertEquals(0, c.resultType);
		// The landlord loses 3 doubled, 6, leaving 40 - 6 = 34.
		assertEquals(34, c.coins); // the landlord lost 3, doubled
		key(Game.RIGHT_SOFT);
		assertEquals(14, c.subState);
		key(Game.DOWN);
		assertEquals(1, c.buyIndex);
		key(Game.UP);
		assertEquals(0, c.buyIndex);
		String[] bought = { "购买成功", "金币不够", "已存在,无法购买" };
		// The first buy costs 30 and leaves 4, too few for the second item; the third item is
		// still held (count 1), so it is refused.
		for (int i = 0; i < 3; i++) {
			key(Game.CENTRE); // the price, with 是 chosen
			key(Game.CENTRE);
			assertEquals(bought[i], c.buyMessage);
			key(Game.CENTRE);
			key(Game.DOWN);
		}
		assertEquals(1, c.itemCounts[0]);
		assertEquals(0, c.itemCounts[1]);
		assertEquals(4, c.coins);
		store = new CoinStore();
		assertEquals(4, store.load());
		store.close();
		// Leaving the shop goes back to the result, subState 11.
		key(Game.RIGHT_SOFT);
		assertEquals(11, c.subState);
	}
}
