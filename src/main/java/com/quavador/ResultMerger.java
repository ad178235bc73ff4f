package com.quavador;

/**
 * 结果合并器<br>
 * 将两个结果合并成一个结果
 */
public interface ResultMerger {
    /**
     * 合并两个结果
     * @param nativeResult 第一个结果 (本地)
     * @param cloudResult 第二个结果 (云端)
     * @return 最终结果
     */
      public AIResult merge(AIResult nativeResult, AIResult cloudResult);
}
