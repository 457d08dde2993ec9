/*
 * Plays one MIDI resource, looping without end because the loop count is -1. If creating the
 * player fails, player stays null and play and stop do nothing.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {
	private Player player;

	public MusicPlayer(String resource) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			player.setLoopCount(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		try {
			if (player != null)
				player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (player != null)
				player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
