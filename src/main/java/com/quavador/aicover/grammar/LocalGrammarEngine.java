/*
 * Process-wide wrapper around the library grammar engine. getInstance creates it once and
 * refreshes its context on each call. The constructor sets up the library engine with a fixed
 * grammar file and registers this object as its listener. updateGrammar runs a GrammarUpdateTask
 * on the thread pool, and the build callback passes the built resource path to the EngineManager
 * listener. destroy stops the engine and drops the singleton, so the next getInstance builds a new
 * one.
 */
package com.quavador.aicover.grammar;

import android.content.Context;

import com.quavador.AIError;
import com.quavador.local.listener.GrammarEngineListener;
import com.quavador.util.Logger;
import com.quavador.util.ThreadPool;

public class LocalGrammarEngine implements GrammarEngineListener{
	
	static final String TAG = LocalGrammarEngine.class.getName();	
	private final String grammarName = "ebnfc.aicover.0.0.11.bin";
    
    private GrammarUpdateListener updateListener = null;      
    
    private static LocalGrammarEngine instance;
    
    Context context;
    com.quavador.local.LocalGrammarEngine grammarEngine;
    
    private LocalGrammarEngine(Context context){
    	initEngine(context);
    }
    
    public static synchronized LocalGrammarEngine getInstance(Context context){
    	if (instance == null){
    		instance = new LocalGrammarEngine(context);
    	} 
    	// The context is replaced on every call, and the update task reads this field when it
    	// runs.
    	instance.context = context;
    	return instance;
    }
    
	private void initEngine(Context context){
		if (grammarEngine == null){
			this.updateListener = EngineManager.getInstance(context);
			grammarEngine = com.quavador.local.LocalGrammarEngine.newInstance();
			grammarEngine.setGrammarFile(grammarName);
			grammarEngine.init(context, this, "YOUR_APP_KEY", "YOUR_SECRET_KEY");
		}	  
	}
	 
	public void updateGrammar(){
		ThreadPool.getInstance().execute(new GrammarUpdateTask(this));
	};
	
	@Override
	public void onError(AIError error) {	
		
	}

	@Override
	public void onBuildCompleted(String res, String path) {
		Logger.debug(TAG, "res update completed: "+path);
    	if (updateListener != null) {
    		updateListener.onResourceUpdated(path);
    	}
	}

	@Override
	public void onInit(int status) {
		// Status 0 counts as success; any other value is only logged as a failure.
		if (status == 0){
			Logger.debug(TAG, "LocalGrammarEngine init success.");
		} else {
			Logger.warn(TAG,"LocalGrammarEngine init failed.");
		}
	}
	
	public void destroy(){
		if (grammarEngine != null){
			Logger.debug(TAG, "grammar engine destory");
			grammarEngine.stop();
			// Clearing the engine makes a later GrammarUpdateTask skip the build, since it checks
			// grammarEngine for null.
			grammarEngine = null;
		}
		instance = null;
	}
}
