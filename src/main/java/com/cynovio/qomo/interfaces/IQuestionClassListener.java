/*
 * Callbacks for a question class being changed, with its id, title and description, or being
 * removed.
 */
package com.cynovio.qomo.interfaces;

public interface IQuestionClassListener {
    void QuestionClassChange(String id, String title, String desc);
    void QuestionClassRemove();
}
