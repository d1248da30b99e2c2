package com.raltavel.armoredStrikeLite;

/**
 * The marker shell of a direct airstrike: it lands like an ExplosionSprite and its burst calls in a
 * TurretAim run, which TurretAim recognises by this type to use its short reach check.
 */
public class TargetMarker extends ExplosionSprite {
}
