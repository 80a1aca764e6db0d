/*
 * Calls Lua functions from Java by numeric id on the shared Cocos2d-x Lua state. Each public call
 * saves the stack top, pushes the function found by id and any string arguments, and runs it under
 * pcall with the global traceback handler when one exists. It then restores the top and releases
 * one retain on the id. When the retain count reaches zero, the function is removed from the
 * registry.
 */
package com.synodor.util;

import java.util.List;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaJavaBridge {
	   
    /**
     * Registry key of a table that maps each Lua function to its numeric id.
     */
    public static final String LUA_BRIDGE_REGISTRY_FUNCTION = "lua_bridge_function_id";
    /**
     * Registry key of a table that maps each id to its retain count.
     */
    public static final String LUA_BRIDGE_REGISTRY_RETAIN = "lua_bridge_function_id_retain";
    
    /**
     * This is the Lua 5.1 registry pseudo-index, so rawGet with it reads registry entries.
     */
    public static final int LUA_REGISTRYINDEX = -10000;
    public static final int LUA_TNUMBER = 3;
 
    /**
     * A single Lua state fetched when the class loads; every bridge call works on its stack.
     */
    private static LuaState L = LuaStateFactory.getCocos2dxLuaState();
    
    /**
     * Always returns 0 and ignores the Lua result. Restoring the saved top discards any leftover
     * table, handler or error message before the release.
     */
    public static int callLuaFunctionWithString(int functionId, String string) {
    	int top = L.getTop();
    	pushLuaFunctionById(functionId);
    	pushString(string);
    	executeFunction(1);
    	L.setTop(top);
    	releaseLuaFunctionById(functionId);
    	return 0;
    }
    
    /**
     * Strings are pushed in list order as arguments; an empty list calls the function with no
     * arguments.
     */
    public static int callLuaFunctionWithStringArgs(int functionId, List<String> strings) {
    	int top = L.getTop();
    	pushLuaFunctionById(functionId); 
    	for (String string : strings)
    	{
    		pushString(string);
    	}
    	executeFunction(strings.size());
    	L.setTop(top);
    	releaseLuaFunctionById(functionId);
    	return 0;
    }

    public static int callLuaFunction(int functionId)
    {
    	int top = L.getTop();
    	pushLuaFunctionById(functionId); 
    	executeFunction(0);
    	L.setTop(top);
    	releaseLuaFunctionById(functionId);
    	return 0;
    }
    
    /**
     * Decrements the retain count for the id. For example, 3 becomes 2 and is stored back, while 1
     * drops to 0, which clears the count entry and deletes the function from the id table. Returns
     * the remaining count, or 0.
     */
    private static int releaseLuaFunctionById(int functionId) {
        L.pushString(LUA_BRIDGE_REGISTRY_FUNCTION);
        L.rawGet(LUA_REGISTRYINDEX);
        if (!L.isTable(-1)) {
        	L.pop(1);
            return 0;
        }
 
        L.pushString(LUA_BRIDGE_REGISTRY_RETAIN);
        L.rawGet(LUA_REGISTRYINDEX);
        if (!L.isTable(-1)) {
        	L.pop(1);
            return 0;
        }
 
        L.pushInteger(functionId);
        L.rawGet(-2);
         
        // No numeric count means the id is not retained. The three pops remove the count, the
        // retain table and the id table.
        if (L.type(-1) != LUA_TNUMBER) {
        	L.pop(3);
            return 0;
        }
 
        int retainCount = (int)L.toInteger(-1) - 1;
        if (retainCount > 0) {
        	//Update retain count
        	L.pop(1);
            L.pushInteger(functionId);
            L.pushInteger(retainCount);
        	L.rawSet(-3);
        	L.pop(2);
            return retainCount;
        }
        
        //Clear retain count
    	L.pop(1);
        L.pushInteger(functionId);
        L.pushNil();
    	L.rawSet(-3);
    	L.pop(1);
        
    	//Remove the function entry registered with this id
        L.pushNil();
    	// The id table is keyed by function, so finding the entry takes a linear scan over its
    	// values.
    	while (L.next(-2) != 0) {
    		int id = (int)L.toInteger(-1);
    		L.pop(1);
    		if (id == functionId) {
    			L.pushNil();
    			// Sets the matching function key to nil. rawSet pops both the nil and the key,
    			// leaving only the table for the pop after the loop.
    			L.rawSet(-3);
    			break;
    		}
    	}
    	L.pop(1);
        return 0;
    }
    
    /**
     * Expects the function just below its numArgs arguments and runs it in protected mode with one
     * result. Returns a number result as an int and a boolean as 1 or 0; any other result, or an
     * error, gives 0.
     */
    private static int executeFunction(int numArgs) {
        int functionIndex = -(numArgs + 1);
        if (!L.isFunction(functionIndex)) {
            return 0;
        }
 
        int traceback = 0;
        L.getGlobal("__G__TRACKBACK__");
        if (!L.isFunction(-1)) {
        	L.pop(1);
        } else {
            // With one argument, the function sits at -3 once the handler is pushed. Inserting the
            // handler there puts it beneath the function, so pcall finds it at functionIndex - 1.
            L.insert(functionIndex - 1);
            traceback = functionIndex - 1;
        }
 
        int error = 0;
        error = L.pcall(numArgs, 1, traceback);
        if (error != 0) {
            // When a handler was used, its output and the handler stay on the stack until the
            // caller's setTop discards them.
            if (traceback == 0) {
            	L.pop(1); // remove error message from stack
            }
            return 0;
        }
 
        int ret = 0;
        if (L.isNumber(-1)) {
            ret = (int)L.toInteger(-1);
        } else if (L.isBoolean(-1)) {
            ret = L.toBoolean(-1) ? 1 : 0;
        }
 
        L.pop(1); // remove return value from statck
        return ret;
    }
    
    /**
     * Scans the id table for functionId. On a match it returns -1, leaving the table and then the
     * matching function on top, ready for arguments. Otherwise it leaves the stack as it found it
     * and returns 0.
     */
    private static int pushLuaFunctionById(int functionId) {
        int top = L.getTop();
        L.pushString(LUA_BRIDGE_REGISTRY_FUNCTION);
        L.rawGet(LUA_REGISTRYINDEX);
        
        if (L.isTable(-1)) {
        	L.pushNil();
            while (L.next(-2) != 0) {
                int id = (int)L.toInteger(-1);
                // Popping the value leaves the key, which is the function itself, for the next
                // iteration or for the caller.
                L.pop(1);
                if (id == functionId) {
                    return -1;
                }
            }
        } else {
        	L.pop(1);
        	return 0;
        }
        
        L.setTop(top);
        return 0;
    }

	public static void pushString(String string) {
    	L.pushString(string);
    }
}
