package com.briletor.plugin.lib;

/**
 * Default callbacks that ignore every event and return -1.
 */
public class pgLibJNINodeProc
{
	public int OnReply(String strURI, int iStatus, String strContent, String strAttrib)
	{
		// Handle call reply.
		// Return: -1 by default.
		return -1;
	}

	public int OnExtRequest(String strURI, int iBytes, String strID, int iStatus, String strAttrib)
	{
		// Handle incoming data request.
		// Return: -1 by default.
		return -1;
	}
}
