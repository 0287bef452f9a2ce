/*
 * Carries a voice message's recorded file (path, type, duration) together with a message type and
 * text content as one event payload. The constructor fills all five fields, and each field also
 * has its own setter and getter.
 */
package com.valvinia.activity.mi.event;

public class MiVoiceContentEvent
{
	private int msgType;
	private String msgContent;
	private String recordFilePath;
	private long recordFileDuration;
	private int recordFileType;

	/**
	 * The argument order is path, file type, duration, message type, content, which is not the
	 * order the fields are declared in, so callers must match the parameters by position.
	 */
	public MiVoiceContentEvent(String recordFilePath, int recordFileType,
			long recordFileDuration, int msgType, String msgContent)
	{
		this.msgContent = msgContent;
		this.recordFilePath = recordFilePath;
		this.msgType = msgType;
		this.recordFileType = recordFileType;
		this.recordFileDuration = recordFileDuration;
	}

	public int getRecordFileType()
	{
		return recordFileType;
	}

	public void setRecordFileType(int recordFileType)
	{
		this.recordFileType = recordFileType;
	}

	public void setRecordFileDuration(long recordFileDuration)
	{
		this.recordFileDuration = recordFileDuration;
	}

	public void setRecordFilePath(String recordFilePath)
	{
		this.recordFilePath = recordFilePath;
	}

	public long getRecordFileDuration()
	{
		return recordFileDuration;
	}

	public String getRecordFilePath()
	{
		return recordFilePath;
	}

	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	public int getMsgType()
	{
		return msgType;
	}

	public void setMsgContent(String msgContent)
	{
		this.msgContent = msgContent;
	}

	public String getMsgContent()
	{
		return msgContent;
	}
}
