/*
 * Processes idle alerts in two steps. An unconfirmed alert for the current match and a turn not
 * yet passed is sent back with the confirmed flag set. When the confirmed alert arrives, the
 * manager schedules the turn timer for that turn. Alerts for another match or an older turn are
 * logged and dropped.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IdleAlertHandler implements MessageReader
{
	@Override
	public boolean readMessage(DataInputStream in) throws IOException
	{
		long matchId = in.readLong();
		int turnNumToExpire = in.readInt();
		boolean confirmed = in.readBoolean();


		GameMatch game = MatchUpManager.getInstance().getCurrentMatch();
		if(game != null && matchId == game.matchId)
		{
			// At turn 7, an alert for turn 7 or 8 is handled, while one for turn 6 counts as
			// stale.
			if(turnNumToExpire >= game.getTurnNumber())
			{
				if(!confirmed)
				{
					Log.log("I've been told I'm idle, asking for confirmation");
					OutgoingMessage m = new OutgoingMessage(308);
					DataOutputStream msg = m.getOutput();
					msg.writeLong(matchId);
					msg.writeInt(turnNumToExpire);
					msg.writeBoolean(true);
					// When there is no connection, the confirmation request is skipped; a send
					// failure propagates as IOException.
					if (MatchUpManager.getInstance().connection != null) MatchUpManager.getInstance().connection.send(m);
				}
				else
				{
					Log.log("Idle confirmed");
					MatchUpManager.getInstance().scheduleTurnTimer(turnNumToExpire);
				}
			}
			else
			{
				Log.log("Telling me to go idle, but the turn id is old " + turnNumToExpire + " " + game.getTurnNumber());
			}
		}
		else
		{
			Log.log("RSLIdleAlert: Ignoring match " + matchId + " because mine is " + (game == null ? "null" : ""+game.matchId));
		}
		return true;
	}
}
