/*
 * Flattens first-layer comments and their replies into one list of display rows. Each comment gets
 * a type-100 row, then type-101 rows for the replies shown, then a type-102 row when more replies
 * exist. A null input gives an empty list.
 */
package com.veldelin.utils;

import com.veldelin.entity.Comment;
import com.veldelin.entity.FirstLayerComment;
import com.veldelin.entity.SecondLayerComment;

import java.util.ArrayList;
import java.util.List;

public class CommentUtils {
    public static List<Comment> convertComments(List<FirstLayerComment> lists) {
        List<Comment> result = new ArrayList<Comment>();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                Comment question = new Comment();
                question.setFirstLayerComment(lists.get(i));
                question.setType(100);
                question.setGroupPosition(i);
                // For example, 12 collapsed replies give 9 rows plus a 102 row, and 12 expanded
                // replies give all 12 with no 102 row. 25 expanded replies give 18 rows plus a 102
                // row.
                int length = 0;
                boolean haveMore = false;
                // 默认显示9条回复, 展开后最多显示18条
                if (lists.get(i).getSecondLayerComments().size() > 9) {
                    if (lists.get(i).isExpand()) {
                        if (lists.get(i).getSecondLayerComments().size() > 18) {
                            length = 18;
                            haveMore = true;
                        } else {
                            length = lists.get(i).getSecondLayerComments().size();
                        }
                    } else {
                        length = 9;
                        haveMore = true;
                    }
                } else {
                    length = lists.get(i).getSecondLayerComments().size();
                }
                question.setShowSize(length);
                question.setHasMore(haveMore);
                result.add(question);

                // Each reply row carries its group index, its position, and the same showSize and
                // hasMore as its header.
                for (int j = 0; j < length; j++) {
                    Comment answer = new Comment();
                    answer.setType(101);
                    answer.setGroupPosition(i);
                    answer.setPosition(j);
                    answer.setSecondLayerComment((SecondLayerComment) lists.get(i).getSecondLayerComments().get(j));
                    answer.setHasMore(haveMore);
                    answer.setShowSize(length);
                    result.add(answer);
                }

                if (haveMore) {
                    Comment more = new Comment();
                    more.setGroupPosition(i);
                    more.setType(102);
                    result.add(more);
                }
            }
        }
        return result;
    }
}
