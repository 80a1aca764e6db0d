/*
 * Holds the one LuaState, from LuaStateFactory.getCocos2dxLuaState, that every test uses, so Lua
 * globals persist between calls.
 */
package com.synodor.util;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;
import org.luaj.vm2.LuaValue;
import org.robolectric.shadows.ShadowLog;

/** A Lua callback registered as the engine does it, and the log, for the tests. */
public class TestSupport {
	public static final LuaState L = LuaStateFactory.getCocos2dxLuaState();

	/** Registers a Lua function that keeps its arguments, joined by spaces; returns its id. */
	public static int luaCallback() {
		// received is reset on each registration, and every callback writes that same global, so
		// only the latest call shows.
		return L.retainLuaFunction(L.LdoString("received = nil return function(...) received = table.concat({...}, ' ') end"));
	}

	/** What the callback got, or null when it was not called. */
	public static String luaReceived() {
		LuaValue received = L.LdoString("return received");
		return received.isnil() ? null : received.tojstring();
	}

	public static String logs() {
		StringBuilder logs = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// One line per entry, as tag, colon, space and message, which is the form the tests
			// match.
			logs.append(item.tag).append(": ").append(item.msg).append('\n');
		}
		return logs.toString();
	}
}
