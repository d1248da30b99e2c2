/*
 * A weapon that, after firing, spawns up to 10 shooter units one at a time beside its origin. The
 * spawns are paced by a countdown that runs across successive hasMore calls.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

public class NetRandTask extends Weapon {
    private static final int RETRY_COUNT = 3;

    private int retriesLeft;
    NetRandTask() {
        retriesLeft = RETRY_COUNT;
    }

    @Override
    public void onFire() {
        super.onFire();
        shotCount = 10;
    }

    @Override
    public boolean hasMore() {
        // One shot every RETRY_COUNT calls until shotCount shots are out
        if (fired < shotCount) {
            // The countdown drops once per call, so with RETRY_COUNT 3 one shot happens on every
            // third call and 10 shots take about 30 calls.
            if (-- retriesLeft <= 0) {
                Log.print("NetRand call 4");
                int $spawnX = originX + NetRandom.between(-3, 3);

                if (!GameManager.currentPlayer.firing) {
                    ShooterEntity $spawnedEntity =
                            (ShooterEntity)spawn(UnitType.shooter, $spawnX, originY);
                    // Earlier spawns get longer delays: the first waits (10-0)*2 = 20 and the last
                    // waits (10-9)*2 = 2.
                    $spawnedEntity.setDelay((shotCount - fired) * 2);
                }
                retriesLeft = RETRY_COUNT;
                // This advances even when the spawn was skipped because the current player is
                // firing, so a skipped shot is not retried.
                fired += 1;
            }

        }

        return fired != shotCount;
    }
}
