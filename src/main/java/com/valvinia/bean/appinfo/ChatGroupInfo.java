/*
 * Mutable holder for one chat group record: numeric ids and codes, names and descriptions, owner
 * and member details, times as text, an avatar, location fields and two spare strings. Each field
 * has a plain getter and setter with no checks, so the object enforces no link between fields.
 * Most numeric fields are boxed Integer and stay null until set, while the gid is a primitive long
 * that defaults to 0.
 */
package com.valvinia.bean.appinfo;

public class ChatGroupInfo { 
	
	/**
	 * Boxed Integer fields start as null; assigning a getter result straight to an int
	 * auto-unboxes it and throws NullPointerException when the field was never set.
	 */
	private Integer chatGroupId;
	private Integer chatGroupType;
	private Integer chatGroupStatus;
	private Integer chatGroupClientType;
	private String chatGroupName;
	private String chatGroupDesc;
	/**
	 * The owner is stored twice, by username and by login id, and nothing here keeps the two in
	 * step.
	 */
	private String chatGroupOwnerUsername;
	private Integer chatGroupOwnerLoginId;
	/**
	 * All member usernames sit in one String; this class neither splits it nor defines a
	 * separator.
	 */
	private String chatGroupMembersUsername;
	private Integer chatGroupMaxmembercount;
	/**
	 * Creation and modification times are Strings, stored and returned as given with no parsing or
	 * ordering.
	 */
	private String chatGroupCtime;
	private String chatGroupMtime;
	private String chatGroupAvatar;
	private Integer chatGroupFlag;
	/**
	 * This is the only primitive numeric field, so it reads 0 when unset rather than null.
	 */
	private long chatGroupGid;
	private String chatGroupAddress;
	private String chatGroupRegion;
	private String chatGroupSignature;
	/**
	 * Two spare string slots that no code in this class gives any meaning.
	 */
	private String chatGroupOther1;
	private String chatGroupOther2;
	
	public Integer getChatGroupId() {
		return chatGroupId;
	}
	public void setChatGroupId(Integer chatGroupId) {
		this.chatGroupId = chatGroupId;
	}
	public Integer getChatGroupType() {
		return chatGroupType;
	}
	public void setChatGroupType(Integer chatGroupType) {
		this.chatGroupType = chatGroupType;
	}
	public Integer getChatGroupStatus() {
		return chatGroupStatus;
	}
	public void setChatGroupStatus(Integer chatGroupStatus) {
		this.chatGroupStatus = chatGroupStatus;
	}
	public Integer getChatGroupClientType() {
		return chatGroupClientType;
	}
	public void setChatGroupClientType(Integer chatGroupClientType) {
		this.chatGroupClientType = chatGroupClientType;
	}
	public String getChatGroupName() {
		return chatGroupName;
	}
	public void setChatGroupName(String chatGroupName) {
		this.chatGroupName = chatGroupName;
	}
	public String getChatGroupDesc() {
		return chatGroupDesc;
	}
	public void setChatGroupDesc(String chatGroupDesc) {
		this.chatGroupDesc = chatGroupDesc;
	}
	public String getChatGroupOwnerUsername() {
		return chatGroupOwnerUsername;
	}
	public void setChatGroupOwnerUsername(String chatGroupOwnerUsername) {
		this.chatGroupOwnerUsername = chatGroupOwnerUsername;
	}
	public Integer getChatGroupOwnerLoginId() {
		return chatGroupOwnerLoginId;
	}
	public void setChatGroupOwnerLoginId(Integer chatGroupOwnerLoginId) {
		this.chatGroupOwnerLoginId = chatGroupOwnerLoginId;
	}
	public String getChatGroupMembersUsername() {
		return chatGroupMembersUsername;
	}
	public void setChatGroupMembersUsername(String chatGroupMembersUsername) {
		this.chatGroupMembersUsername = chatGroupMembersUsername;
	}
	public Integer getChatGroupMaxmembercount() {
		return chatGroupMaxmembercount;
	}
	public void setChatGroupMaxmembercount(Integer chatGroupMaxmembercount) {
		this.chatGroupMaxmembercount = chatGroupMaxmembercount;
	}
	public String getChatGroupCtime() {
		return chatGroupCtime;
	}
	public void setChatGroupCtime(String chatGroupCtime) {
		this.chatGroupCtime = chatGroupCtime;
	}
	public String getChatGroupMtime() {
		return chatGroupMtime;
	}
	public void setChatGroupMtime(String chatGroupMtime) {
		this.chatGroupMtime = chatGroupMtime;
	}
	public String getChatGroupAvatar() {
		return chatGroupAvatar;
	}
	public void setChatGroupAvatar(String chatGroupAvatar) {
		this.chatGroupAvatar = chatGroupAvatar;
	}
	public Integer getChatGroupFlag() {
		return chatGroupFlag;
	}
	public void setChatGroupFlag(Integer chatGroupFlag) {
		this.chatGroupFlag = chatGroupFlag;
	}
	/**
	 * Returns a primitive long, so callers cannot tell an unset gid from a gid of 0.
	 */
	public long getChatGroupGid() {
		return chatGroupGid;
	}
	public void setChatGroupGid(long chatGroupGid) {
		this.chatGroupGid = chatGroupGid;
	}
	public String getChatGroupAddress() {
		return chatGroupAddress;
	}
	public void setChatGroupAddress(String chatGroupAddress) {
		this.chatGroupAddress = chatGroupAddress;
	}
	public String getChatGroupRegion() {
		return chatGroupRegion;
	}
	public void setChatGroupRegion(String chatGroupRegion) {
		this.chatGroupRegion = chatGroupRegion;
	}
	public String getChatGroupSignature() {
		return chatGroupSignature;
	}
	public void setChatGroupSignature(String chatGroupSignature) {
		this.chatGroupSignature = chatGroupSignature;
	}
	
	public String getChatGroupOther1() {
		return chatGroupOther1;
	}
	public void setChatGroupOther1(String chatGroupOther1) {
		this.chatGroupOther1 = chatGroupOther1;
	}
	public String getChatGroupOther2() {
		return chatGroupOther2;
	}
	public void setChatGroupOther2(String chatGroupOther2) {
		this.chatGroupOther2 = chatGroupOther2;
	}
	

}
