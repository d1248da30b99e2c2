/*
 * Keeps a shared registry of per-seat event queues, keyed first by username and then by seat
 * number. getOrCreate hands out one instance per name and seat. readAll and writeAll move every
 * queue across a data stream under RSLMainApp.lock, in a block ended by an empty name. Events
 * leave a queue in arrival order through pollEvent. Once a queue empties, it can drop itself from
 * the registry, and the name's map with it. Equality, ordering and hashing all use only the name
 * and seat.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Queue of match events posted by one player seat.
 */
public class EventQueue implements Comparable<EventQueue> {
	/** The events in the queue. */
	private ArrayList<MatchEvent> events;	
	/** The username of the player who posted the events in this queue. */
	public String name;
	/** the seat number of the player who posted the events in this queue. */
	public int id; 
	
	/**
	 * The outer map is keyed by username and each inner map by seat number. Insertion order is
	 * kept, so dumpAll and writeAll visit queues in the order they were created. clearAll empties
	 * this shared state.
	 */
	private static LinkedHashMap<String,LinkedHashMap<Integer,EventQueue>> queuesByName = new LinkedHashMap<String,LinkedHashMap<Integer,EventQueue>>();

	public EventQueue() {}
	
	private EventQueue(String name, int id) {
		this.name = name;
		this.id = id;
	}
	
	/**
	 * Repeated calls with the same pair return the same object. For example, ("ann",1) twice
	 * yields one queue, while ("ann",2) adds a second entry to ann's inner map.
	 */
	public static EventQueue getOrCreate(String name, int id) {
		EventQueue queue;
		LinkedHashMap<Integer,EventQueue> map = queuesByName.get(name);
		if (map == null) {
			queue = new EventQueue(name,id);
			map = new LinkedHashMap<Integer,EventQueue>();
			map.put(id,queue);
			queuesByName.put(name, map);
		}
		else {
			queue = map.get(id);
			if (queue == null) {
				queue = new EventQueue(name,id);
				map.put(id,queue);
			}
		}
		return queue;
	}
	
	public static void dumpAll() {
		com.raltavel.util.Log.log("crawlEventTree ");
		for(LinkedHashMap<Integer,EventQueue> queues: queuesByName.values()) {
			for(EventQueue queue: queues.values()) {
				com.raltavel.util.Log.log(queue + " " + (queue.events == null ? 0 : queue.events.size()));
			}
		}
	}
	
	public static void readAll(DataInputStream in) throws IOException {
		synchronized (RSLMainApp.lock) {
			EventQueue queue;
			String name;
			// an empty name marks the end of the list
			while ((name = in.readUTF()) != null  && name.length() > 0) {
				int seat = in.readInt();
				queue = EventQueue.getOrCreate(name,seat);
				queue.readEvents(in);
				com.raltavel.util.Log.log("Read " + queue + " " + (queue.events == null ? 0 : queue.events.size()));
			}	
		}
	}
	
	public static void writeAll(DataOutputStream out) throws IOException {
		synchronized (RSLMainApp.lock) {
			for(LinkedHashMap<Integer,EventQueue> map: queuesByName.values()) {
				for(EventQueue queue: map.values()) {
					// Queues with a negative seat or no events are skipped. They are never sent,
					// so a reader does not recreate them.
					if (queue.id >= 0 && queue.eventCount() > 0) {
						com.raltavel.util.Log.log(queue + " " + (queue.events == null ? 0 : queue.events.size()));
						queue.writeKey(out);
						queue.writeEvents(out);
					}
				}
			}
			// This terminator is what stops readAll's loop on the other side.
			out.writeUTF("");
		}
	}
	
	public static void clearAll() {
		queuesByName.clear();
	}

	@Override
	public int compareTo(EventQueue other) {
		// Orders by name first, then by seat.
		int ret = GraphicsUtils.compareStrings(this.name,other.name);
		if (ret == 0) {
			ret = GraphicsUtils.compareInts(this.id, other.id);
		}
		return ret;
	}

	public synchronized void addEvent(MatchEvent newEvent) {
		// The list is created lazily, so eventCount, peekEvent and writeEvents treat null as
		// empty.
		if (events == null) {
			com.raltavel.util.Log.log("Adding event queue for " + toString());
			events = new ArrayList<MatchEvent>();
		}
		events.add(newEvent);
	}

	public boolean matches(MatchUser user) {
		return user != null && user.username.equals(this.name) && user.getSeat() == this.id;
	}

	public synchronized MatchEvent pollEvent() {
		MatchEvent retval;
		if (events != null && events.size() > 0) {
			// Events are removed from the front, so they come out in the order they were added.
			retval = events.remove(0);
			if (events.size() == 0) {
				// This relies on a current match existing. When the last event is taken and that
				// match has no user with this name, the queue is unregistered, and so is the
				// name's map once it is empty.
				if (MatchUpManager.getInstance().getCurrentMatch().getUser(name) == null) {
					LinkedHashMap<Integer,EventQueue> map = queuesByName.get(name);
					if (map != null) {
						com.raltavel.util.Log.log("Removing queue for " + name + ":" + id);
						map.remove(id);
						if (map.isEmpty()) {
							com.raltavel.util.Log.log("Removing map for " + name);
							queuesByName.remove(name);
						}
					}
				}
			}
		}
		else {
			retval = null;
		}
		return retval;
	}

	/**
	 * Read events from the provided DataInputStream.
	 * 
	 * @param dis
	 *            the stream to read them from
	 * @throws IOException
	 */
	public synchronized void readEvents(DataInputStream dis) throws IOException {
		// The block is an int count followed by that many events. They are appended to any events
		// already queued rather than replacing them.
		int newCount = dis.readInt();
		for (int i = 0; i < newCount; i++) {
			MatchEvent newEvent = new MatchEvent(dis);
			addEvent(newEvent);
			com.raltavel.util.Log.log("Read Event " + newEvent);
		}
	}

	/**
	 * Write any existing match events to the provided DataOutputStream.
	 * 
	 * @param dos
	 *            the stream to write them to
	 * @throws IOException
	 */
	public synchronized void writeEvents(DataOutputStream dos)
			throws IOException {
		if (events != null) {
			int newCount = events.size();
			com.raltavel.util.Log.log("Writing " + newCount + " events for " + toString());
			dos.writeInt(newCount);
			for (int i = 0; i < newCount; i++) {
				MatchEvent ev = events.get(i);
				ev.writeTo(dos);
				com.raltavel.util.Log.log("Write Event " + ev);
			}
		} else {
			com.raltavel.util.Log.log("No events for " + toString());
			// A queue that never received events writes a count of 0, the same as an empty one.
			dos.writeInt(0);
		}
	}


	public MatchEvent peekEvent() {
		return  events != null && events.size() > 0 ? events.get(0) : null;
	}

	public void writeKey(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		out.writeInt(id);
	}

	public int eventCount() {
		return events == null ? 0 : events.size();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret;
		if (this == o) {
			ret = true;
		}
		else if (!(o instanceof EventQueue)) {
			ret = false;
		}
		else {
			EventQueue q = (EventQueue)o;
			// This agrees with compareTo. hashCode returns only id, which stays consistent because
			// equal queues share an id.
			ret = id == q.id && (name == null ? q.name == null : name.equals(q.name));
		}
		
		return ret;
	}
	
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		// Gives a form such as "ann:1", used in the log lines.
		return name + ":" + id;
	}
}
