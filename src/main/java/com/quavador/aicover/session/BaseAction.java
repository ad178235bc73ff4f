package com.quavador.aicover.session;

import android.content.Context;

import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.ui.ASRSearchActionListener;

/**
 * 动作基类
 */
public abstract class BaseAction {
    protected Context context;//上下文


    protected SessionCallback callback;//会话回调


    protected ASRSearchActionListener view;




    /**
     * Optional reply updated by cancel, confirm and select. Each of them skips it while it is
     * null, and release clears it.
     */
    private Reply reply;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public BaseAction(Context context) {
        this.context = context;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public abstract SessionType getType();

    /**
     * 动作是否可以取消
     *
     * @return 是否
     */
    public boolean canCancel() {
        return false;
    }


    /**
     * 取消动作
     *
     * @param initiative 主动取消？
     * @return 是否设置取消
     */
    public boolean cancel(boolean initiative) {
        // The base cancel always returns true, even with no reply set. Sessions only pick this
        // action after canCancel returns true.
        if (reply != null) {
            reply.setStarted(true);
        }
        return true;
    }


    /**
     * 是否可以确认
     *
     * @return 是否
     */
    public boolean canConfirm() {
        return false;
    }

    /**
     * 确认动作
     *
     * @return 是否设置确认
     */
    public boolean confirm() {
        if (reply != null) {
            reply.setDone(true);
        }
        return true;
    }



    /**
     * 执行动作
     *
     * @return 执行后的会话状态
     */
    public abstract SessionState execute();

    /**
     * 动作是否可以选择
     *
     * @return 是否
     */
    public boolean canSelect() {
        return false;
    }


    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * 选择索引
     *
     * @param index 索引
     * @return 会话状态
     */
    public SessionState select(int index) {
        // Marks the reply deferred and stores the index. The base version returns Selected
        // whatever the index is.
        if (reply != null) {
            reply.setDeferred(true);
            reply.setIndex(index);
        }
        return SessionState.Selected;
    }


    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops every reference. After release, reply() returns early because context and callback
        // are null, so no result is added.
        context = null;
        reply = null;
        view = null;
        callback = null;
    }

    protected void say(String value) {
        reply(value, false, true);
    }

    /**
     * Speaks the word through the engine only when TTS is enabled.
     */
    protected void speak(String word) {
        if (FeatureFlags.ttsEnabled) {
            EngineManager.getInstance(getContext()).speak(word);
        }
    }

    /**
     * silent is stored as the reply's silent flag. The result is added before the scheduler is
     * stopped, and speech comes last, only when speak is true.
     */
    protected void reply(String value, boolean silent, boolean speak) {
        if (getContext() == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        TextValueReply r = new TextValueReply();
        r.setValue(value);
        r.setSilent(silent);
        callback.addResult(r);
        callback.stop();
        if (speak) {
            speak(r.getValue());
        }
    }


    public void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    public void setView(ASRSearchActionListener view) {
        this.view = view;
    }
}
