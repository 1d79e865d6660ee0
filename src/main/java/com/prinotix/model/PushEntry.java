/*
 * Serializable push message whose read flag is a string, not a boolean. Equality and hashing use
 * only id and type, with null allowed, so a stored read record holding just those two fields
 * matches the full message in List.contains and in hash-based collections.
 */
package com.prinotix.model;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushEntry implements Serializable
{
	private String id;
	private String content;
	private String direction;
	private String title;
	private String type;
	private String time;
	private String url;
	// "true" 已读 / "false" 未读
	private String isReaded;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIsReaded() {
		return isReaded;
	}
	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	// 同一条消息: id 与 type 都相同(已读记录只存这两项)
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof PushEntry))
			return false;
		PushEntry other = (PushEntry) obj;
		return same(id, other.id) && same(type, other.type);
	}
	public int hashCode()
	{
		// For example, id "7" with a null type hashes to "7".hashCode() * 31. Equal entries always
		// hash alike because both methods read the same two fields.
		return (id == null ? 0 : id.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}
	private static boolean same(String a, String b)
	{
		// Two nulls count as the same; a null and a value do not.
		return a == null ? b == null : a.equals(b);
	}
}
