package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

// Workspace를 생성하고자 하는 정보를 담는 클래스.
//POST Method로 전달할 JSON Data 하나의 Workspace 를 생성함.
public class CreateWorkspaceRequest extends TeamsEntry
{
	/**
	 * All fields are strings with no default, so unset ones are null.
	 */
	public String typeCode;
	public String title;
	public String introduction;
	public String icon;
	public String color;
	public String text;
}
