/*
 * Base for the replies that sessions produce: display text, hint, a ReplyMode layout and lifecycle
 * flags. Each field has a plain setter, and text, hint, mode and the started, done, canceled and
 * silent flags also have getters. No setter checks its value or ties the flags to each other.
 */
package com.quavador.aicover.session;

public abstract class Reply {

    private int index;
    private String text;
    private String hint;
    /**
     * A new reply starts in Full mode until setMode changes it.
     */
    private ReplyMode mode = ReplyMode.Full;

    private boolean started = false;
    private boolean deferred = false;
    private boolean done = false;
    private boolean canceled = false;
    /**
     * CallSession's promptCallContact sets this flag: true when reached from selectContact, false
     * when reached from confirmContactNumber.
     */
    private boolean silent = false;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMode(ReplyMode mode) {
        this.mode = mode;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDone(boolean done) {
        this.done = done;

    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public ReplyMode getMode() {
        return mode;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }
}
