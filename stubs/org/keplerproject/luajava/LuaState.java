/*
 * Replacement for LuaJava's LuaState (org.keplerproject.luajava), which no registry serves: a
 * small working Lua state on the Lua VM LuaJ. It has the Lua 5.1 C API members that the bridge
 * calls (a value stack where a negative index counts from the top, and the registry at
 * LUA_REGISTRYINDEX), and the engine's half that the game's Lua reaches: running Lua code, and
 * retaining a Lua function under a numeric id the way the bridge reads it.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	private static final int LUA_REGISTRYINDEX = -10000;
	private static final int LUA_ERRRUN = 2;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private final List<LuaValue> stack = new ArrayList<LuaValue>();
	private int lastFunctionId = 0;

	/** Runs Lua code in this state, as the engine runs the game's scripts; returns its first result. */
	public LuaValue LdoString(String code) {
		return globals.load(code).call();
	}

	/**
	 * The engine's half of a Lua call that hands a function to Java: the function gets an id in
	 * registry table lua_bridge_function_id (function to id), and one more retain in
	 * lua_bridge_function_id_retain (id to count).
	 */
	public int retainLuaFunction(LuaValue function) {
		LuaValue ids = registryTable("lua_bridge_function_id");
		LuaValue retains = registryTable("lua_bridge_function_id_retain");
		LuaValue id = ids.rawget(function);
		if (id.isnil()) {
			id = LuaValue.valueOf(++lastFunctionId);
			ids.rawset(function, id);
		}
		retains.rawset(id, LuaValue.valueOf(retains.rawget(id).optint(0) + 1));
		return id.toint();
	}

	private LuaValue registryTable(String name) {
		LuaValue table = registry.rawget(name);
		if (!table.istable()) {
			table = new LuaTable();
			registry.rawset(name, table);
		}
		return table;
	}

	private int position(int index) {
		return index < 0 ? stack.size() + index : index - 1;
	}

	private LuaValue value(int index) {
		if (index == LUA_REGISTRYINDEX) {
			return registry;
		}
		int position = position(index);
		return position >= 0 && position < stack.size() ? stack.get(position) : LuaValue.NIL;
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public void pushString(String string) {
		stack.add(string == null ? LuaValue.NIL : LuaValue.valueOf(string));
	}

	public void pushInteger(int integer) {
		stack.add(LuaValue.valueOf(integer));
	}

	public void pushNil() {
		stack.add(LuaValue.NIL);
	}

	public void rawGet(int index) {
		LuaValue table = value(index);
		stack.add(table.rawget(popValue()));
	}

	public void rawSet(int index) {
		LuaValue table = value(index);
		LuaValue value = popValue();
		table.rawset(popValue(), value);
	}

	public boolean isTable(int index) {
		return value(index).istable();
	}

	public boolean isFunction(int index) {
		return value(index).isfunction();
	}

	public boolean isNumber(int index) {
		return value(index).isnumber();
	}

	public boolean isBoolean(int index) {
		return value(index).isboolean();
	}

	/** The Lua 5.1 type tag: nil 0, boolean 1, number 3, string 4, table 5, function 6. */
	public int type(int index) {
		// An index above the top reads as nil, so this gives 0 there, where Lua's lua_type gives
		// LUA_TNONE, -1.
		return value(index).type();
	}

	public long toInteger(int index) {
		return value(index).tolong();
	}

	public boolean toBoolean(int index) {
		return value(index).toboolean();
	}

	public void pop(int count) {
		setTop(-count - 1);
	}

	public int getTop() {
		return stack.size();
	}

	public void setTop(int index) {
		int size = index < 0 ? stack.size() + index + 1 : index;
		while (stack.size() > size) {
			popValue();
		}
		while (stack.size() < size) {
			pushNil();
		}
	}

	/** lua_next: pops a key and pushes the next key and value of the table, or nothing at its end. */
	public int next(int index) {
		LuaValue table = value(index);
		Varargs entry = table.next(popValue());
		if (entry.arg1().isnil()) {
			return 0;
		}
		stack.add(entry.arg1());
		stack.add(entry.arg(2));
		return 1;
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	/** Moves the top value into the given index, shifting up the values above it. */
	public void insert(int index) {
		int position = position(index);
		stack.add(position, popValue());
	}

	/**
	 * Calls the function below the numArgs arguments with them and leaves numResults results. On a
	 * Lua error it leaves the error, passed through the handler at errFunc when that is not 0.
	 */
	public int pcall(int numArgs, int numResults, int errFunc) {
		LuaValue handler = errFunc == 0 ? null : value(errFunc);
		LuaValue[] args = new LuaValue[numArgs];
		for (int i = numArgs - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		LuaValue function = popValue();
		try {
			Varargs results = function.invoke(args);
			// A numResults of LUA_MULTRET, -1, pushes no results here, whereas Lua's lua_pcall
			// pushes them all.
			for (int i = 1; i <= numResults; i++) {
				stack.add(results.arg(i));
			}
			return 0;
		} catch (LuaError error) {
			LuaValue message = error.getMessageObject();
			// The handler gets only the message, after the error has unwound the call; Lua's
			// lua_pcall calls it at the point of the error, so a traceback there still shows the
			// failing frames.
			stack.add(handler == null ? message : handler.call(message));
			return LUA_ERRRUN;
		}
	}
}
