package elreno.util;

import com.sportinginnovations.fan360.Player;

import java.util.Collections;
import java.util.List;

/**
 * Helpers for players.
 */
public final class PlayerUtil {

    private PlayerUtil() {
    }

    /**
     * Sorts the players in place by shirt number; players without a number go last.
     */
    public static void sortPlayersByNumber(List<Player> players) {
        Collections.sort(players, (a, b) -> a.number == null ? (b.number == null ? 0 : 1)
                : b.number == null ? -1 : a.number.compareTo(b.number));
    }
}
