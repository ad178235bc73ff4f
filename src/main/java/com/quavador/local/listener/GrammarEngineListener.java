/*
 * Declares the callbacks a listener implements to follow the local grammar engine: its init
 * status, any error, and the record id and output path of each finished grammar build.
 */
package com.quavador.local.listener;

import com.quavador.AIError;

/**
 * Callbacks of {@link com.quavador.local.LocalGrammarEngine}.
 */
public interface GrammarEngineListener {

    /**
     * @param status 0 when the engine was created, -1 otherwise
     */
    void onInit(int status);

    void onError(AIError error);

    /**
     * The grammar was compiled.
     *
     * @param recordId the session's record id
     * @param path     where the compiled grammar was written
     */
    void onBuildCompleted(String recordId, String path);
}
