/*
 * Config whose only setting, fixed in the constructor, is the engine name.
 */
package com.quavador.config;

/**
 * Native config of the grammar compiler: its resource bin under the engine name that
 * LocalGrammarParams starts ("cn.gram").
 */
public final class GrammarParams extends BaseConfig {

	public GrammarParams() {
		setEngineName("cn.gram");
	}
}
