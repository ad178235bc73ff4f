package com.quavador.aicover.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ASR会话
 */
public class AsrSession {
    private SessionState state;

    /**
     * Raw list of BaseAction items in arrival order. The newest action is last, and every lookup
     * below walks the list from the end.
     */
    private List actions;
    private Context context;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public AsrSession(Context context) {
        this.context = context;
        this.actions = new ArrayList<BaseAction>();
        // Every session begins in Started, which the controller's routing checks rely on.
        setState(SessionState.Started);
    }

    /**
     * 返回状态
     *
     * @return 状态
     */
    public SessionState getState() {
        return state;
    }

    /**
     * 取消会话
     *
     * @return 是否取消
     */
    public boolean cancel() {
        return cancelCurrent(true);
    }

    protected List getActions() {
        return actions;
    }

    /**
     * 取消当前动作
     *
     * @param initiative 主动取消？
     * @return 是否取消
     */
    public boolean cancelCurrent(boolean initiative) {
        // Only the newest cancellable action is cancelled; older ones are left untouched.
        if (actions == null || actions.size() == 0) {
            return false;
        }
        for (int i = actions.size() - 1; i >= 0; i--) {
            BaseAction action = (BaseAction) actions.get(i);
            if (action.canCancel()) {
                action.cancel(initiative);
                return true;
            }
        }
        return false;
    }

    /**
     * 添加动作
     *
     * @param action 动作
     */
    public void addAction(BaseAction action) {
        actions.add(action);
    }

    /**
     * 输入文本
     *
     * @param text 文本
     * @param finalResult 是否最终结果
     * @return 是否确认
     */
    public boolean input(String text, boolean finalResult, boolean partial) {
        // Text is taken only in Input and only by the newest SMS action. finalResult and partial are
        // passed on unchanged.
        if (state != SessionState.Input) {
            return false;
        }
        if (actions == null || actions.size() == 0) {
            return false;
        }
        for (int i = actions.size() - 1; i >= 0; i--) {
            BaseAction action = (BaseAction) actions.get(i);
            if (action instanceof SendSmsSession) {
                return ((SendSmsSession) action).appendInput(text, finalResult, partial);
            }
        }
        return false;
    }

    /**
     * 确认动作
     *
     * @return 是否确认
     */
    public boolean confirm() {
        // Requires Confirming. The newest confirmable action is confirmed, and true is returned
        // whatever its confirm returns.
        if (state != SessionState.Confirming) {
            return false;
        }
        if (actions == null || actions.size() == 0) {
            return false;
        }
        for (int i = actions.size() - 1; i >= 0; i--) {
            BaseAction action = (BaseAction) actions.get(i);
            if (action.canConfirm()) {
                action.confirm();
                return true;
            }
        }
        return false;
    }

    /**
     * 选择一项
     *
     * @param selectedIndex 选择的索引
     * @return 执行后的状态
     */
    public SessionState select(int selectedIndex) {
        // Outside Selecting, or with no selectable action, selection yields Finished.
        if (state != SessionState.Selecting) {
            return SessionState.Finished;
        }
        if (actions == null || actions.size() == 0) {
            return SessionState.Finished;
        }
        for (int i = actions.size() - 1; i >= 0; i--) {
            BaseAction action = (BaseAction) actions.get(i);
            if (action.canSelect()) {
                return action.select(selectedIndex);
            }
        }
        return SessionState.Finished;
    }

    /**
     * 设置状态
     *
     * @param s 状态
     */
    public void setState(SessionState s) {
        this.state = s;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases every action before clearing the list, so none keeps its context, callback or
        // reply. The state is left as it was.
        if (actions != null) {
            for (Iterator it = actions.iterator(); it.hasNext(); ) {
                BaseAction action = (BaseAction) it.next();
                action.release();
            }
            actions.clear();
        }
        context = null;
    }
}
