/*
 * Converts between exam question objects and the answer data the app exchanges with the server.
 * studentAnswer turns a student's answers to one question into a JSON submission string.
 * setAnswerData rebuilds an Answer from the answers already stored on a Subject, so a revisited
 * page can show them again. submitPicture sends an answer image through UploadUtil. The two
 * JSON-related methods branch on the numeric question type. Types 1 to 3 keep the whole answer as
 * a comma-joined value in one slot, 4 and 5 send one value per slot, 6 uses a single answer slot,
 * and 7 wraps a child question.
 */
package com.veldelin.utils;

import com.veldelin.app.AppContext;
import com.veldelin.entity.Answer;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.Subject;
import com.veldelin.http.UrlHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSubmitUtils {
	/**
	 * 将学生的答案组装成提交用的JSON字符串
	 */
	public static String studentAnswer(Subject subject,
			ArrayList<String> stuAnswer) throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray objArr1 = new JSONArray();
		JSONObject o1 = new JSONObject();
		// Works on a copy, so the padding added for fill-in types and the final clear() leave the
		// caller's stuAnswer list untouched.
		ArrayList<String> answer = new ArrayList<String>();
		answer.addAll(stuAnswer);
		// A type that is not numeric makes parseInt throw NumberFormatException. A numeric type
		// outside 1 to 7 falls to default, and the method returns "{}" because obj stays empty.
		switch (Integer.parseInt(subject.getType())) {
		case 1:
		case 2:
		case 3:
			o1.put("examTopicQuestionId", subject.getExamTopicQuestionId());// 当前题目在考卷中的id
			o1.put("questionId", subject.getId());// 当前题目id
			o1.put("audioUrl", "");// 听力题，题目文件路径
			o1.put("totalScore", subject.getScore());// 当前题目分数
			o1.put("questionType", subject.getType());// 当前题目类型
			o1.put("parentId", "");// 没有父题目，默认为空
			JSONArray objArr2 = new JSONArray();
			JSONObject o2 = new JSONObject();
			// Objective types hold their whole answer in the first slot, so an empty slot list
			// throws IndexOutOfBoundsException here.
			o2.put(
					"answerSlotId",
					subject.getAnswerSlotList().get(0).getId());
			StringBuilder sb = new StringBuilder();
			// Joins the choices with commas and skips any entry equal to the one after it, so only
			// adjacent repeats are dropped: [A, A, B] gives "A,B" while [A, B, A] gives "A,B,A".
			// The last element is always kept and never gets a trailing comma.
			if (answer.size() > 1) {
				for (int i = 0; i < answer.size(); i++) {
					if (i + 1 <= answer.size() - 1
							&& answer.get(i).equals(answer.get(i + 1))) {
						continue;
					}
					if (i != answer.size() - 1) {
						sb.append(answer.get(i)).append(",");
					} else {
						sb.append(answer.get(i));
					}
				}
			} else if (answer.size() > 0) {
				sb.append(answer.get(0));
			} else {
				sb.append("");// 客观题答案
			}
			o2.put("answer", sb.toString());// 第二级的答案，用逗号隔开，例如2,3
			objArr2.put(o2);
			o1.put("answerList", objArr2);// 最外层为题目，紧接着内层为答案列表
			objArr1.put(o1);
			obj.put("questionList", objArr1);
			break;
		case 4:
		case 5:
			o1.put("examTopicQuestionId", subject.getExamTopicQuestionId());// 当前题目在考卷中的id
			o1.put("questionId", subject.getId());// 当前题目id
			o1.put("audioUrl", "");// 听力题，题目文件路径
			o1.put("totalScore", subject.getScore());// 当前题目分数
			o1.put("questionType", subject.getType());// 当前题目类型
			o1.put("parentId", "");// 没有父题目，默认为空
			// Pads with empty strings so every answer slot gets an entry: with 3 slots and answers
			// [x], the list becomes [x, "", ""]. Answers beyond the slot count are not sent,
			// because the loop below runs over the slots.
			if (answer.size() < subject.getAnswerSlotList().size()) {
				int days = subject.getAnswerSlotList().size() - answer.size();
				for (int i = 0; i < days; i++) {
					answer.add("");
				}
			}
			objArr2 = new JSONArray();
			for (int i = 0; i < subject.getAnswerSlotList().size(); i++) {
				o2 = new JSONObject();
				o2.put(
						"answerSlotId",
						subject.getAnswerSlotList().get(i).getId());
				o2.put("answer", answer.get(i));
				objArr2.put(o2);
			}
			o1.put("answerList", objArr2);// 最外层为题目，紧接着内层为答案列表
			objArr1.put(o1);
			obj.put("questionList", objArr1);
			break;
		case 6:
			o1.put("examTopicQuestionId", subject.getExamTopicQuestionId());// 当前题目在考卷中的id
			// For this type the question id comes from the single answer slot, not from
			// subject.getId().
			o1.put("questionId", subject.getAnswerSlot().getQuestionId());// 当前题目id
			o1.put("audioUrl", "");// 听力题，题目文件路径
			o1.put("totalScore", subject.getScore());// 当前题目分数
			o1.put("questionType", subject.getType());// 当前题目类型
			o1.put("parentId", "");// 没有父题目，默认为空
			JSONArray objArr2_1 = new JSONArray();
			JSONObject o2_2 = new JSONObject();
			o2_2.put("answerSlotId", subject
					.getAnswerSlot().getId());
			// An empty answer list still sends the slot, with an empty answer.
			if (answer.size() > 0) {
				o2_2.put("answer", answer.get(0));
			} else {
				o2_2.put("answer", "");
			}
			objArr2_1.put(o2_2);
			o1.put("answerList", objArr2_1);// 最外层为题目，紧接着内层为答案列表
			objArr1.put(o1);
			obj.put("questionList", objArr1);
			break;
		case 7:
			o1.put("examTopicQuestionId", subject.getExamTopicQuestionId());// 当前题目在考卷中的id
			o1.put("questionId", subject.getId());// 当前题目id
			o1.put("audioUrl", "");// 听力题，题目文件路径
			o1.put("totalScore", subject.getScore());// 当前题目分数
			o1.put("questionType", subject.getType());// 当前题目类型
			o1.put("parentId", "");// 没有父题目，默认为空
			JSONArray objArr2_2 = new JSONArray();
			// The parent entry carries one empty answer object. The real answers go on the child
			// entry added after it, so questionList ends up holding the parent first and then the
			// child.
			JSONObject o2_3 = new JSONObject();// 这里只是添了同级数组
			objArr2_2.put(o2_3);
			o1.put("answerList", objArr2_2);// 最外层为题目，紧接着内层为答案列表
			objArr1.put(o1);

			// /////////////////子题的上传///////////////////////////////
			JSONObject o1_1 = new JSONObject();
			o1_1.put("examTopicQuestionId", subject.getChildQuestion()
							.getExamTopicQuestionId());// 当前题目在考卷中的id
			o1_1.put("questionId", subject.getChildQuestion().getId());// 当前题目id
			o1_1.put("audioUrl", "");// 听力题，题目文件路径
			o1_1.put("totalScore", subject.getChildQuestion()
					.getScore());// 当前题目分数
			o1_1.put("questionType", subject.getChildQuestion()
					.getType());// 当前题目类型
			o1_1.put("parentId", subject.getChildQuestion()
					.getParentQuestionId());// 父题目id

			// "-1" marks a fill-in child whose slots take answers one by one. For any other child
			// type it is cleared and replaced by the comma-joined answer.
			StringBuilder sb2 = new StringBuilder("-1");
			// Pads against the child's slot count, the same way as case 4/5, so answer.get(i)
			// below has an entry for every child slot.
			if (subject.getChildQuestion().getType().equals("4")) {// 主观题的填空题
				if (answer.size() < subject.getChildQuestion()
						.getAnswerList().size()) {
					int days = subject.getChildQuestion().getAnswerList()
							.size()
							- answer.size();
					for (int i = 0; i < days; i++) {
						answer.add("");
					}
				}
			} else {// 客观题
				sb2.delete(0, sb2.length());
				if (answer.size() > 1) {
					for (int i = 0; i < answer.size(); i++) {
						// 过滤掉相邻的重复的
						if (i + 1 <= answer.size() - 1
								&& answer.get(i).equals(
										answer.get(i + 1))) {
							continue;
						}
						if (i != answer.size() - 1) {// 添加逗号
							sb2.append(answer.get(i)).append(",");
						} else {
							sb2.append(answer.get(i));// 最后一个不要逗号
						}
					}
				} else if (answer.size() > 0) {
					sb2.append(answer.get(0));
				} else {
					sb2.append("");// 客观题答案
				}
			}

			JSONArray objArr2_3 = new JSONArray();
			for (int i = 0; i < subject.getChildQuestion()
					.getAnswerList().size(); i++) {
				JSONObject o2_4 = new JSONObject();
				o2_4.put("answerSlotId", subject.getChildQuestion()
						.getAnswerList().get(i).getId());
				// A fill-in child sends answer i for slot i; every other child type sends the same
				// joined string on each of its slots.
				if (sb2.toString().equals("-1")) {
					o2_4.put("answer", answer.get(i));
				} else {
					o2_4.put("answer", sb2.toString());// 第二级的答案，用逗号隔开，例如2,3
				}
				objArr2_3.put(o2_4);
			}
			o1_1.put("answerList", objArr2_3);// 最外层为题目，紧接着内层为答案列表
			objArr1.put(o1_1);

			obj.put("questionList", objArr1);
			break;
		default:
			break;
		}
		answer.clear();
		return obj.toString();
	}

	/**
	 * 如果用户已经答过题，答题后再次进入答题页面，还是要把之前的答案装载进对象
	 */
	public static Answer setAnswerData(Subject subject) {
		// isRight is set only inside the branches below, and an unmatched type adds no entries to
		// answers.answer.
		Answer answers = new Answer();
		answers.isShowAnalysis = true;// 默认能显示解析
		// In every branch a stored null answer is added as "", so the page gets a placeholder
		// string for that slot.
		switch (Integer.parseInt(subject.getType())) {
		case 1:
		case 2:
		case 3:
			answers.isRight = subject.getAnswerSlotList().get(0)
					.isRight();
			if (subject.getAnswerSlotList().get(0)
					.getStuObjectiveAnswer() != null) {
				String[] answer = 
						StringUtils.convertStrToArray(subject
								.getAnswerSlotList().get(0)
								.getStuObjectiveAnswer(), ",",-1);
				// A stored "2,3" is added as the two entries "2" and "3" when the split gives more
				// than one piece. Otherwise the stored string is added whole.
				if (answer.length > 1) {
					Collections.addAll(answers.answer, answer);
				} else {
					answers.answer.add(subject.getAnswerSlotList()
							.get(0).getStuObjectiveAnswer());
				}

			} else {
				answers.answer.add("");
			}
			break;
		case 4:
			answers.isRight = subject.isRight();
			// The single-slot branch and the loop add the same one entry for one slot. With
			// several slots, each slot adds its stored subjective answer in slot order, and a slot
			// list with no slots adds nothing.
			if (subject.getAnswerSlotList().size() == 1) {
				if (subject.getAnswerSlotList().get(0)
						.getStuSubjectiveAnswer() != null) {
					answers.answer.add(subject.getAnswerSlotList()
							.get(0).getStuSubjectiveAnswer());
				} else {
					answers.answer.add("");
				}
			} else {
				for (int k = 0; k < subject.getAnswerSlotList().size(); k++) {
					if (subject.getAnswerSlotList().get(k)
							.getStuSubjectiveAnswer() != null) {
						answers.answer.add(subject.getAnswerSlotList()
								.get(k).getStuSubjectiveAnswer());
					} else {
						answers.answer.add("");
					}
				}
			}
			break;
		case 5:
			// Short-answer questions read only the first slot.
			answers.isRight = subject.isRight();
			if (subject.getAnswerSlotList().get(0)
					.getStuSubjectiveAnswer() != null) {
				answers.answer.add(subject.getAnswerSlotList()
						.get(0).getStuSubjectiveAnswer());
			} else {
				answers.answer.add("");
			}
			break;
		case 6:
			// Uses the single answer slot, and its objective answer is added without being split.
			answers.isRight = subject.getAnswerSlot()
					.isRight();
			if (subject.getAnswerSlot()
					.getStuObjectiveAnswer() != null) {
				answers.answer.add(subject.getAnswerSlot()
						.getStuObjectiveAnswer());
			} else {
				answers.answer.add("");
			}
			break;
		case 7:
			// Child types other than 1 to 5 add nothing and leave isRight unset.
			switch (Integer.parseInt(subject.getChildQuestion()
					.getType())) {
			case 1:// 单选
			case 2:// 多选
			case 3:// 判断题
				answers.isRight = subject.getChildQuestion()
						.getAnswerList().get(0).isRight();
				if (subject.getChildQuestion().getAnswerList()
						.get(0).getStuObjectiveAnswer() != null) {
					String[] answer =
							StringUtils.convertStrToArray(subject
									.getChildQuestion()
									.getAnswerList().get(0)
									.getStuObjectiveAnswer(), ",",-1);
					if (answer.length > 1) {
						Collections.addAll(answers.answer, answer);
					} else {
						answers.answer.add(subject.getChildQuestion()
								.getAnswerList().get(0)
								.getStuObjectiveAnswer());
					}
				} else {
					answers.answer.add("");
				}
				break;
			case 4:// 填空
				answers.isRight = subject.getChildQuestion()
						.isRight();
				if (subject.getChildQuestion().getAnswerList()
						.size() == 1) {
					if (subject.getChildQuestion().getAnswerList()
							.get(0).getStuSubjectiveAnswer() != null) {
						answers.answer.add(subject
								.getChildQuestion()
								.getAnswerList().get(0)
								.getStuSubjectiveAnswer());
					} else {
						answers.answer.add("");
					}
				} else {
					for (int k = 0; k < subject.getChildQuestion()
							.getAnswerList().size(); k++) {
						if (subject.getChildQuestion()
								.getAnswerList().get(k)
								.getStuSubjectiveAnswer() != null) {
							answers.answer.add(subject
									.getChildQuestion()
									.getAnswerList().get(k)
									.getStuSubjectiveAnswer());
						} else {
							answers.answer.add("");
						}
					}
				}
				break;
			case 5:// 简答
				answers.isRight = subject.getChildQuestion()
						.isRight();
				if (subject.getChildQuestion().getAnswerList()
						.get(0).getStuSubjectiveAnswer() != null) {
					answers.answer.add(subject.getChildQuestion()
							.getAnswerList().get(0)
							.getStuSubjectiveAnswer());
				} else {
					answers.answer.add("");
				}
				break;
			}
			break;
		}
		return answers;
	}

	/**
	 * 当答案包含图片的时候 调用这个方法 进行图片的上传
	 */
	public static String submitPicture(AppContext context, String fileName,
			String rasId) throws IOException {
		// rasId goes as a plain form field and the image path goes under the key "files". Whatever
		// UploadUtil.UploadAnswerPicture returns is passed straight back to the caller.
		Map<String, String> params = new HashMap<String, String>();
		params.put("rasId", rasId);
		Map<String, String> files = new HashMap<String, String>();
		files.put("files", fileName);
		return UploadUtil.UploadAnswerPicture(context,
				UrlHelper.uploadAnswerPictureURL, params, files);
	}
}
