package com.lanretro.smrs.upload;

/**
 * Settings of one upload: whether uploading is allowed and the address to post to.
 */
public final class UploadConfig
{
	private boolean enabled = false;
	private String url = null;
	
	public final boolean isEnabled()
	{
		return enabled;
	}
	
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public final String getUrl()
	{
		return url;
	}
	
	public final void setUrl(String url)
	{
		this.url = url;
	}
}
