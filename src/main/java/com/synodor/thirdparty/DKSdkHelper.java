/*
 * Connects Lua to the DK platform SDK for login, logout notices and payment. VesuvioMain sets the
 * activity, then calls initDKSdk in onCreate and releaseSdk in onDestroy, so every method needs
 * the activity set first. Each Lua entry takes a JSON string, returns 0 at once and does its work
 * on the UI thread. It stores the Lua id from "callback" in one of three static fields. SDK
 * results go back as string lists through the matching callToLua method, which posts to the GL
 * thread. Each new call overwrites the stored id, so only the latest callback of each kind is
 * invoked.
 */
package com.synodor.thirdparty;

import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;
import com.synodor.util.LuaJavaBridge;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DKSdkHelper {
	private static Cocos2dxActivity cocos2dxActivityIntance = null;
	
	/**
	 * The id and key are passed to the SDK settings in initDKSdk.
	 */
	private static String AppId = "YOUR_APP_ID";     
	private static String AppKey = "YOUR_APP_KEY";
	private static String AppSecret = "YOUR_APP_SECRET";    

	
    /**
     * Lua callback ids are 0 until set. They are written on the UI thread and read later on the GL
     * thread.
     */
    private static int  m_callbackloginHandler = 0;
    private static int  m_callbackpay = 0;
	private static int  m_callbackloginout = 0;


	public static void initDKSdk() {
		//init app
		DkPlatformSettings settings = new DkPlatformSettings();
        settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        
     // appid & appkey 为后台获得到.
    	settings.setmAppid(AppId);
        settings.setmAppkey(AppKey);
        
        DkPlatform.getInstance().init(cocos2dxActivityIntance, settings);
		
		// Orientation is set after init on the same SDK instance.
		DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public static void releaseSdk() {
		DkPlatform.getInstance().dkReleaseResource(cocos2dxActivityIntance);
	}

	public static void setCocos2dxActivityIntance(Cocos2dxActivity instance) {
		DKSdkHelper.cocos2dxActivityIntance = instance;
	}
	
	/**
	 * Login results go to the id stored by doSdkLogin.
	 */
	private static void callToLua(final List<String> args) {
    	cocos2dxActivityIntance.runOnGLThread(new Runnable() { 
	    	@Override 
	    	public void run() { 			
	    		LuaJavaBridge.callLuaFunctionWithStringArgs(m_callbackloginHandler, args); 
	    	}        
	    });  
    }

	/**
	 * Logout notices go to the id stored by initSdkLogout, not to the login id.
	 */
	private static void callToLuaLogout(final List<String> args) {
		cocos2dxActivityIntance.runOnGLThread(new Runnable() { 
    	@Override 
    	public void run() { 			
    		LuaJavaBridge.callLuaFunctionWithStringArgs(m_callbackloginout, args); 
    	}        
    });  
    }

	private static void callToLuaPay(final List<String> args) {
    	cocos2dxActivityIntance.runOnGLThread(new Runnable() { 
	    	@Override 
	    	public void run() { 			
	    		LuaJavaBridge.callLuaFunctionWithStringArgs(m_callbackpay, args); 
	    	}        
	    });  
    }

	
	/**
	 * Only records the callback id; the logout listener itself is registered by doSdkLogin.
	 */
	public static int initSdkLogout(final String jsonStr)
	{
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			public void run() {
				JSONTokener jsonParser = new JSONTokener(jsonStr);
				JSONObject jsonObj;
				try {
					jsonObj = (JSONObject) jsonParser.nextValue();
					m_callbackloginout = jsonObj.getInt("callback");
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}			
		});
		return 0;
	}
	
	/**
	 * Expects {"callback":N}. The id is stored before the login UI starts, so the listener reports
	 * to the latest caller.
	 */
	public static int doSdkLogin(final String jsonStr) {
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			public void run() {
				JSONTokener jsonParser = new JSONTokener(jsonStr);
				JSONObject jsonObj;
				try {
					jsonObj = (JSONObject) jsonParser.nextValue();
					m_callbackloginHandler = jsonObj.getInt("callback");
					
					
					DkPlatform.getInstance().dkLogin(cocos2dxActivityIntance,
							 new DkProCallbackListener.OnLoginProcessListener() {
						    @Override
						    public void onLoginProcess(int state) {
						        switch (state) {
						        case 1021:
						            //登录成功,CP处理获取返回值信息,比如进入主游戏
						        	DkBaseUserInfo userinfo = DkPlatform.getInstance().dkGetMyBaseInfo(cocos2dxActivityIntance);
						        	String uid = userinfo.getUid();
						        	String  sessionid = userinfo.getSessionId();
						        	// Lua receives ["login_success", uid, sessionId] in that
						        	// order. States other than the two handled cases are ignored.
						        	List<String> list = new ArrayList<String>();
						        	list.add("login_success");
						        	list.add(uid);
						        	list.add(sessionid);
						        	callToLua(list);
						        	break;
						        case 1106:
						            //登录取消
						        	Toast.makeText(cocos2dxActivityIntance, "用户取消登录", Toast.LENGTH_LONG).show();
						            break;
						        }
						    }
						});
					
					// Registered on every doSdkLogin call and sends ["login_out"] through the
					// logout callback id.
					DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
						@Override
						public void onUserLogout() {
							List<String> list = new ArrayList<String>();
				        	list.add("login_out");
				        	callToLuaLogout(list);
						}
					});					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}			
		});
		return 0;
	}
	
	public static int doSdkPay(final String jsonStr) {
		
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			public void run() {
				JSONTokener jsonParser = new JSONTokener(jsonStr);
				try {
					final JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					// The id is stored before the other fields are read. If a later key is
					// missing, the id has already changed but no payment starts.
					m_callbackpay = jsonObj.getInt("callback");
					
					 
					String productName = jsonObj.getString("productName");
					String describe = jsonObj.getString("payDescription"); 
					// "price" must be a JSON number or numeric string; it is passed as the unit
					// price.
					int price = jsonObj.getInt("price"); 
					String payGoodId = jsonObj.getString("appOrderId"); 
					
				    DkPlatform.getInstance().dkUniPayForCoin(cocos2dxActivityIntance, 
				            10,             // 支付类型 默认传10
				            productName,  // 道具名称   
				            payGoodId,       // 购买ID     
				            price,         // 单价       
				            describe,          // 描述       
				            new DkProCallbackListener.OnExitChargeCenterListener() {
				        
				    @Override
				    public void doOrderCheck(boolean iPayStatus, String strOrderIdNew) {
				        // Only a true status reaches Lua, as ["ret"]. A false status and the new
				        // order id are not passed on.
				        if (iPayStatus == true){
				        	List<String> list = new ArrayList<String>();
				        	list.add("ret");
				        	callToLuaPay(list);
				        }
				    }
				});
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}			
		});
		return 0;
	}
}
