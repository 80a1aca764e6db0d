/*
 * Parses a JSON request string and acts on its "api" field. For "91" it reads orderId, coins and a
 * callback id, logs them, and calls that Lua callback with a fixed string. Any other value is only
 * logged, and JSON errors are printed.
 */
package com.synodor.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LuaCallToAndroid {
	public static int callFromLua(String jsonStr) {
		System.out.println("LuaCallToAndroid:callFromLua: " + jsonStr);
		JSONTokener jsonParser = null;
		try {
			JSONObject jsonObj = null;
			jsonParser = new JSONTokener(jsonStr);
			jsonObj = (JSONObject)jsonParser.nextValue();
			String api = jsonObj.getString("api");
			if (api.equals("91")) {
				String orderId = jsonObj.getString("orderId");
				int coins = jsonObj.getInt("coins");
				int functionID = jsonObj.getInt("callback");
				System.out.println("orderId: " + orderId + ", coins: " + coins + ", functionID: " + functionID);

				// After this call the bridge drops one retain on the callback id, so the function
				// may be gone afterwards.
				LuaJavaBridge.callLuaFunctionWithString(functionID, "from java!!!!");

			} else {
				System.out.println("api error: " + api);
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
		return 0;
	}
}
