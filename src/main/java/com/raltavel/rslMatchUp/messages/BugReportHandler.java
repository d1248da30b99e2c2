/*
 * Carries bug-report requests over the match-up connection. sendBugReport writes a match id and a
 * flag asking for a saved game. readMessage reads the same fields and, only when the id names the
 * current match, has the manager send its bug report, passing the flag on.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BugReportHandler  implements MessageReader
{

  public static void sendBugReport(MatchUpConnection connection, long matchId, boolean requestSaveGame)
  {
	  Log.log("sending bug report request");
	  try
	  {
		  // The body is a long match id followed by a boolean, the order that readMessage reads.
		  OutgoingMessage om = new OutgoingMessage(310);
		  DataOutputStream out = om.getOutput();
		  out.writeLong(matchId);
		  out.writeBoolean(requestSaveGame);
		  // With a null connection the message is built but not sent.
		  if(connection!=null) connection.send(om);
	  }
	  catch(IOException e)
	  {
		  Log.log(e);
	  }

  }


  @Override
  public boolean readMessage(DataInputStream inputStream) throws IOException
  {
	  long matchId = inputStream.readLong();
	  MatchUpManager rgmu = MatchUpManager.getInstance();
	  GameMatch game = rgmu.getCurrentMatch();

	  if(game != null && game.matchId == matchId)
	  {
		  // The flag is read only in this branch.
		  boolean sendSavedGame = inputStream.readBoolean();
		  rgmu.sendBugReport(sendSavedGame, " Response");
	  }
	  else
	  {
		  Log.log("RSLGameEndRound: Ignoring match " + matchId + " because mine is " + (game == null ? "null" : ""+game.matchId));

	  }
	  // Returns true whether or not the match id matched.
	  return true;
	  
  }
}
