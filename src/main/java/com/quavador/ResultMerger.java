package com.quavador;

/**
 * 结果合并器<br>
 * 将两个结果合并成一个结果
 */
public interface ResultMerger {
    /**
     * 合并两个结果
     * @param result2 第一个结果
     * @param result1 第二个结果
     * @return 最终结果
     */
      public AIResult merge(AIResult result2, AIResult result1);
}
