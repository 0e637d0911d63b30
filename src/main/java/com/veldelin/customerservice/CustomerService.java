/*
 * Lazily created process-wide holder for the service switch, organization id, server address and
 * port, and an ordered conversation list. Static helpers find a conversation by id, fall back to
 * the shared empty conversation and move a conversation to the head of the list. clear drops the
 * instance, so the next getInstance starts with an empty list and default fields. Only getInstance
 * and clear are synchronized; the list operations are not.
 */
package com.veldelin.customerservice;

import com.im.http.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服数据：客服开关、地址和会话列表（单例）
 */
public class CustomerService {
	/**
	 * Package-private empty conversation returned on every missed lookup; anything added to its
	 * message list stays until clear.
	 */
	static final Conversation NULL_CONVERSATION = new Conversation();
	private static CustomerService instance;

	private boolean success;
	private String message;
	private boolean customService;
	private int orgId;
	private String customServiceIp;
	private String customServicePort;
	private ArrayList<Conversation> conversations = new ArrayList<Conversation>();

	public static synchronized CustomerService getInstance() {
		if (instance == null) {
			instance = new CustomerService();
		}
		return instance;
	}

	/**
	 * 退出登录或断开客服时清空
	 */
	public static synchronized void clear() {
		instance = null;
		// The empty conversation outlives the instance, so its messages are emptied here, or they
		// would reappear on the next missed lookup.
		NULL_CONVERSATION.getMessages().clear();
	}

	/**
	 * 没有该会话时返回空会话（isNullConversation 为 true）
	 */
	public static Conversation getConversationById(long id) {
		// Linear search that returns the first match, so with duplicate ids the later entries are
		// never found.
		for (Conversation conversation : getInstance().conversations) {
			if (conversation.getId() == id) {
				return conversation;
			}
		}
		return NULL_CONVERSATION;
	}

	public static List<Message> getCustomServiceMsgsById(long id) {
		return getConversationById(id).getMessages();
	}

	/**
	 * 有新消息的会话排到最前
	 */
	public static void moveConversionToFirst(long id) {
		Conversation conversation = getConversationById(id);
		if (!conversation.isNullConversation()) {
			// Conversation does not override equals, so remove drops exactly this object; for
			// example, the list [A, B, C] with C's id becomes [C, A, B].
			getInstance().conversations.remove(conversation);
			getInstance().conversations.add(0, conversation);
		}
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isCustomService() {
		return customService;
	}

	public void setCustomService(boolean customService) {
		this.customService = customService;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getCustomServiceIp() {
		return customServiceIp;
	}

	public void setCustomServiceIp(String customServiceIp) {
		this.customServiceIp = customServiceIp;
	}

	public String getCustomServicePort() {
		return customServicePort;
	}

	public void setCustomServicePort(String customServicePort) {
		this.customServicePort = customServicePort;
	}

	/**
	 * 客服图片上传地址
	 */
	public String getUpload_path() {
		return UrlHelper.getCustomServiceUploadPictureUrl;
	}

	public ArrayList<Conversation> getConversations() {
		return conversations;
	}

	public void setConversations(ArrayList<Conversation> conversations) {
		this.conversations = conversations;
	}
}
