/*
 * Drives LuaJavaBridge and LuaCallToAndroid against the shared Lua state, with no Robolectric
 * runner, and reads results back through TestSupport. After every test the Lua stack must be
 * empty, which checks that each bridge call pops all it pushes. The traceback global is then
 * cleared for the next test.
 */
package com.synodor.util;

import static com.synodor.util.TestSupport.L;
import static com.synodor.util.TestSupport.luaCallback;
import static com.synodor.util.TestSupport.luaReceived;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.luaj.vm2.LuaValue;

public class LuaJavaBridgeTest {

	@After
	public void stackIsBalanced() {
		assertEquals(0, L.getTop());
		L.LdoString("__G__TRACKBACK__ = nil");
	}

	@Test
	public void callFromLuaAnswersApi91Only() {
		int id = luaCallback();
		// Only api 91 answers; the call with api 90 leaves the callback uncalled.
		LuaCallToAndroid.callFromLua("{\"api\":\"90\",\"orderId\":\"o-1\",\"coins\":5,\"callback\":" + id + "}");
		assertNull(luaReceived());
		LuaCallToAndroid.callFromLua("{\"api\":\"91\",\"orderId\":\"o-1\",\"coins\":5,\"callback\":" + id + "}");
		assertEquals("from java!!!!", luaReceived());
	}

	@Test
	public void callsWithNoneOneOrManyStrings() {
		LuaJavaBridge.callLuaFunction(luaCallback());
		// No arguments join to an empty string.
		assertEquals("", luaReceived());
		LuaJavaBridge.callLuaFunctionWithString(luaCallback(), "one");
		assertEquals("one", luaReceived());
		LuaJavaBridge.callLuaFunctionWithStringArgs(luaCallback(), Arrays.asList("login_success", "uid", "session"));
		assertEquals("login_success uid session", luaReceived());
	}

	@Test
	public void eachCallReleasesOneRetainAndTheLastRemovesTheFunction() {
		LuaValue function = L.LdoString("return function(s) calls = (calls or 0) + 1 end");
		int id = L.retainLuaFunction(function);
		// Retaining the same function again keeps its id and raises its count to 2.
		L.retainLuaFunction(function);
		LuaJavaBridge.callLuaFunctionWithString(id, "a");
		LuaJavaBridge.callLuaFunctionWithString(id, "b");
		LuaJavaBridge.callLuaFunctionWithString(id, "c");
		// Each call drops one retain: a and b run and use up both, so c finds no function and
		// calls stays 2.
		assertEquals(2, L.LdoString("return calls").toint());
		// A fresh id shows that the last release also removed the function's id mapping.
		assertNotEquals(id, L.retainLuaFunction(function));
	}

	@Test
	public void luaErrorGoesToTheTracebackAndUnknownIdsCallNothing() {
		int id = L.retainLuaFunction(L.LdoString("return function() error('boom') end"));
		// With no __G__TRACKBACK__ defined, the Lua error must not escape into Java.
		LuaJavaBridge.callLuaFunction(id);
		L.LdoString("__G__TRACKBACK__ = function(message) traced = message end");
		id = L.retainLuaFunction(L.LdoString("return function() error('boom') end"));
		LuaJavaBridge.callLuaFunction(id);
		assertThat(L.LdoString("return traced").tojstring(), containsString("boom"));

		L.LdoString("traced = nil");
		LuaJavaBridge.callLuaFunctionWithString(luaCallback(), "fine");
		// 9999 was never retained, so these calls run nothing and reach no traceback.
		LuaJavaBridge.callLuaFunction(9999);
		LuaJavaBridge.callLuaFunctionWithString(9999, "lost");
		assertEquals("fine", luaReceived());
		assertNull(L.LdoString("return traced").optjstring(null));
	}
}
