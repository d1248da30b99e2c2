/*
 * Game-specific per-user data that streams itself and keeps a link to its owning MatchUser.
 * MatchUser.readFrom sets that link before it reads the state bytes.
 */
package com.raltavel.rslMatchUp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.raltavel.util.Streamable;

public abstract class UserState implements Streamable {
	protected MatchUser user;

	public void setUser(MatchUser owner) {
		this.user = owner;
	}
	
	@Override
	abstract public void readFrom(DataInputStream data) throws IOException;
	@Override
	abstract public void writeTo(DataOutputStream data) throws IOException;
	
	public MatchUser getUser() {
		return user;
	}
}
