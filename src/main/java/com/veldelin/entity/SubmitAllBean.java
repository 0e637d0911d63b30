/*
 * Builds the body for submitting all answers at once: a list of questions, each with a list of
 * answers. Fields are private with setters only, so callers fill it through the setters and read
 * it back only by whatever serializes the fields. The sample below shows ids sent as Strings, and
 * the same questionId repeated across entries that each carry one answer with a different
 * answerSlotId.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class SubmitAllBean {

    /**
     * questionList : [{"questionId":"11955","questionType":"REAGENT","parentId":"0","answerList":[{"answer":"A","answerSlotId":"20185"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"OK","answerSlotId":"20186"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"NO","answerSlotId":"20187"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"ok","answerSlotId":"20188"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"NO","answerSlotId":"20189"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"888","answerSlotId":"20190"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"ok","answerSlotId":"20191"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"NO","answerSlotId":"20192"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"011","answerSlotId":"20193"}]},{"questionId":"11957","questionType":"COMPLETION","parentId":"0","answerList":[{"answer":"NO","answerSlotId":"20194"}]},{"questionId":"11958","questionType":"COLLOQUIAL","parentId":"0","answerList":[{"answer":"OK","answerSlotId":"20195"}]},{"questionId":"11959","questionType":"SINGLE_CHOICE","parentId":"0","answerList":[{"answer":"A","answerSlotId":"20196"},{"answer":"C","answerSlotId":"20196"}]},{"questionId":"11960","questionType":"QUESTION_AND_ANSWER","parentId":"0","answerList":[{"answer":"OK","answerSlotId":"20197"}]}]
     */

    private ArrayList<QuestionListEntity> questionList;

    /**
     * Stores the list reference as given, so later changes to that list show here.
     */
    public void setQuestionList(ArrayList<QuestionListEntity> questionList) {
        this.questionList = questionList;
    }

    /**
     * Static nested, unlike the inner classes elsewhere in this package, so it can be built
     * without an enclosing SubmitAllBean.
     */
    public static class QuestionListEntity {
        /**
         * questionId : 11955
         * questionType : REAGENT
         * parentId : 0
         * answerList : [{"answer":"A","answerSlotId":"20185"}]
         */

        private String questionId;
        /**
         * Holds type names such as REAGENT, COMPLETION, COLLOQUIAL, SINGLE_CHOICE and
         * QUESTION_AND_ANSWER in the sample; nothing here checks the value.
         */
        private String questionType;
        /**
         * Every sample entry uses "0".
         */
        private String parentId;
        /**
         * May hold more than one answer: the SINGLE_CHOICE sample carries A and C with the same
         * answerSlotId.
         */
        private ArrayList<AnswerListEntity> answerList;

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setAnswerList(ArrayList<AnswerListEntity> answerList) {
            this.answerList = answerList;
        }

        /**
         * Static nested too, so answers can be built on their own and then added to a question's
         * answerList.
         */
        public static class AnswerListEntity {
            /**
             * answer : A
             * answerSlotId : 20185
             */

            private String answer;
            /**
             * Kept as a String, matching the quoted ids in the sample.
             */
            private String answerSlotId;

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setAnswerSlotId(String answerSlotId) {
                this.answerSlotId = answerSlotId;
            }
        }
    }
}
