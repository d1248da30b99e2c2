/*
 * Orders lobby list items by the match each one wraps: first by user count, then by player limit,
 * then by hash code as a final tie-break. A user count equal to the configured player count always
 * sorts after other counts. Apart from that case and the hash-code step, operands are passed to
 * GraphicsUtils.compareInts swapped.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.GraphicsUtils;

import java.util.Comparator;

final class MatchComparator implements Comparator {
    private int compareIds(int g1, int g2) {
        // Example: with a configured player count of 4, counts 4 and 2 return 1, so the match with
        // 4 users sorts after the one with 2.
        return g1 == g2 ? 0 : (g1 == RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount() ? 1 : (g2 == RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount() ? -1 : GraphicsUtils.compareInts(g2, g1)));
    }

    @Override
    public int compare(Object _g1, Object _g2) {
        // Both arguments must be LobbyPickerItem instances; any other type throws
        // ClassCastException.
        GameMatch g1 = ((LobbyPickerItem) _g1).match;
        GameMatch g2 = ((LobbyPickerItem) _g2).match;
        int order = this.compareIds(g1.getUserCount(), g2.getUserCount());
        if (order == 0) {
            order = GraphicsUtils.compareInts(g2.playerLimit, g1.playerLimit);
            if (order == 0) {
                order = GraphicsUtils.compareInts(g1.hashCode(), g2.hashCode());
            }
        }

        return order;
    }
}
