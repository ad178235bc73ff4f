/*
 * Callback that receives the path of a newly built grammar resource.
 */
package com.quavador.aicover.grammar;

public interface GrammarUpdateListener {
	
	public void onResourceUpdated(String resource);

}
