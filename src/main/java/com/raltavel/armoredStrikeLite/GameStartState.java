/*
 * Three ways a match begins: new game, new round, joining midway.
 */
package com.raltavel.armoredStrikeLite;

public enum GameStartState
{
   newGame,
   newRound,
   joiningInProgress
}
