/*
 * Replacement for LuaJava's LuaStateFactory (org.keplerproject.luajava), which no registry
 * serves: it holds the one Lua state that the engine shares with the game's Lua.
 */
package org.keplerproject.luajava;

public class LuaStateFactory {
	private static final LuaState cocos2dxLuaState = new LuaState();

	public static LuaState getCocos2dxLuaState() {
		return cocos2dxLuaState;
	}
}
