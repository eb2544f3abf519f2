/*
 * Keeps a mutable set of playback, transcode and capture settings and turns them into the URL and
 * attribute strings. A caller gets the single Url_Attr_Info from query_info, fills in its fields,
 * then calls getUrl and getAttr, which read those fields at call time. Both builders put string
 * fields through esc, which escapes backslashes and double quotes. getAttr also appends three
 * private settings that nothing in this class changes.
 */
package com.bralefen.editvideo.sdk;

public class UrlAttr {
	
	/**
	 * Plain holder with public fields and no validation. It is an inner, non-static class, so an
	 * instance needs an enclosing UrlAttr; the constructor creates the only one. Fields prefixed
	 * m_b are ints and are written out as numbers, such as "0" or "1".
	 */
	public class Url_Attr_Info {
		public int m_nCodecStyle;
		public String m_pUrl;
		
		public int m_nMediaStyle;
		
		public String m_pTrsSrcUrl;
		public String m_pTrsPicPath;
		public int m_bIsSavePic;
		public int m_bIsOrgPic;
		public String m_pTrsDstUrl;
		public int m_nTrsWidth;
		public int m_nTrsHeight;
		public int m_nTrsSrcFps;
		public int m_nTrsDstFps;
		
		public int m_nPicStyel;
		public String m_pWaterMark;
		public String m_pAnimation;
		public String m_pcm_info;
		public int m_rec_av_format;
		public int m_nTrsCodeRate;
		public int m_nTrsAudStyle ;
		public String m_pThirdUrl;
		public int m_nThirdStart;
		public int m_nThirdEnd;
		
		public int m_bIsCacheFrame;
		public int m_nCacheTime;
		public int m_nRecTime;
		public int m_nPlayFrameRate;
		public int m_bIsSilence;
		public int m_nImgGap;
		public int m_nStartTime;
		public int m_nEndTime;
		
		public int m_bIsCacheFile;
		public int m_nCacheLevel;
	
		
		public String m_pUA;
		public String m_pSite;
		
		public int m_bPlayCapOlay;
		public int m_nCapWidth;
		public int m_nCapHeight;
		public int m_nCapSampleRate;
		public int m_nColorStyle;
		public int m_nCapOffX;
		public int m_nCapOffY;
		public long  m_nMaxSize;
		public int m_nCapStyle;
		
	};
	private int m_codecType ;
	/**
	 * These three have no setters and are never reassigned here, so getAttr always emits ISPIECE
	 * "1", PIECETIME "0" and SOUNDTRACKIDX "-1".
	 */
	private int g_nPiePlay = 1;
	private int g_nInvalT = 0;
	private int g_nSoundIdx = -1;
	/**
	 * query_info hands out this same object, so a caller's edits to it change what getUrl and
	 * getAttr produce later.
	 */
	Url_Attr_Info m_info;
	public UrlAttr()
	{
		m_codecType = 0;
		m_info = null;
		m_info = new Url_Attr_Info();
	}
	public Url_Attr_Info query_info()
	{
		return m_info;
	}
	public void Invalid()
	{
		
	}
	public String getUrl()
	{
		String strPath;
		// codec style 2 takes the raw url, others wrap it in a JSON object
		if(m_info.m_nCodecStyle==2)
		{
			strPath = m_info.m_pUrl;
		}
		else{
			// Example: with style 1 and URL a"b, the result is {"PLAYURL":"a\"b"}. With style 2
			// the same URL comes back unchanged as a"b.
			strPath = "{\"PLAYURL\":\""+esc(m_info.m_pUrl)+"\"}";
		}
		return strPath;
	}
	public String getAttr()
	{
		String strAttr;
		// Every value, numbers included, is wrapped in quotes, and the keys come out in this fixed
		// order. A width of 640 gives "TRSWIDTH":"640". A null string field makes esc return null,
		// and string concatenation then writes the text null inside the quotes.
		strAttr ="{"+
					"\"MEDIASTYLE\":\""+m_info.m_nMediaStyle+"\""+
					",\"TRSSRCURL\":\""+esc(m_info.m_pTrsSrcUrl)+"\""+
					",\"TRSPICPATH\":\""+esc(m_info.m_pTrsPicPath)+"\""+
					",\"TRSISSAVEPIC\":\""+m_info.m_bIsSavePic+"\""+
					",\"TRSISORGPIC\":\""+m_info.m_bIsOrgPic+"\""+
					",\"TRSDSTURL\":\""+esc(m_info.m_pTrsDstUrl)+"\""+
					",\"TRSWIDTH\":\""+m_info.m_nTrsWidth+"\""+
					",\"TRSHEIGHT\":\""+m_info.m_nTrsHeight+"\""+
					",\"TRSSRCFPS\":\""+m_info.m_nTrsSrcFps+"\""+
					",\"TRSDSTFPS\":\""+m_info.m_nTrsDstFps+"\""+
					",\"PICSTYLE\":\""+m_info.m_nPicStyel+"\""+
					",\"WATERMARK\":\""+esc(m_info.m_pWaterMark)+"\""+
					",\"ANIMATION\":\""+esc(m_info.m_pAnimation)+"\""+
					",\"PCMINFO\":\""+esc(m_info.m_pcm_info)+"\""+
					",\"RECAVFORMAT\":\""+m_info.m_rec_av_format+"\""+
					",\"TRSCODERATE\":\""+m_info.m_nTrsCodeRate+"\""+
					",\"TRSAUDSTYLE\":\""+m_info.m_nTrsAudStyle+"\""+
					",\"THIRDURL\":\""+esc(m_info.m_pThirdUrl)+"\""+
					",\"THIRDSTART\":\""+m_info.m_nThirdStart+"\""+
					",\"THIRDEND\":\""+m_info.m_nThirdEnd+"\""+	
					",\"ISCACHEFRAME\":\""+m_info.m_bIsCacheFrame+"\""+
					",\"CACHETIME\":\""+m_info.m_nCacheTime+"\""+
					",\"RECTIME\":\""+m_info.m_nRecTime+"\""+	
					",\"PLAYFRAMERATE\":\""+m_info.m_nPlayFrameRate+"\""+	
					",\"AUDSILIENCE\":\""+m_info.m_bIsSilence+"\""+
					",\"IMGGAP\":\""+m_info.m_nImgGap+"\""+
					",\"STARTTIME\":\""+m_info.m_nStartTime+"\""+
					",\"ENDTIME\":\""+m_info.m_nEndTime+"\""+	
					",\"ISCACHEFILE\":\""+m_info.m_bIsCacheFile+"\""+
					",\"CACHELEVEL\":\""+m_info.m_nCacheLevel+"\""+
					",\"UA\":\""+esc(m_info.m_pUA)+"\""+
					",\"SITE\":\""+esc(m_info.m_pSite)+"\""+
					",\"PLAYCAPOLAY\":\""+m_info.m_bPlayCapOlay+"\""+
					",\"CAPWIDTH\":\""+m_info.m_nCapWidth+"\""+
					",\"CAPHEIGHT\":\""+m_info.m_nCapHeight+"\""+
					",\"CAPSAMPLERATE\":\""+m_info.m_nCapSampleRate+"\""+
					",\"COLORSTYLE\":\""+m_info.m_nColorStyle+"\""+	
					",\"CAPOFFX\":\""+m_info.m_nCapOffX+"\""+	
					",\"CAPOFFY\":\""+m_info.m_nCapOffY+"\""+	
					",\"MAXSIZE\":\""+m_info.m_nMaxSize+"\""+
					",\"CAPSTYLE\":\""+m_info.m_nCapStyle+"\""+
					
					",\"ISPIECE\":\""+g_nPiePlay+"\""+
					",\"PIECETIME\":\""+g_nInvalT+"\""+
					",\"SOUNDTRACKIDX\":\""+g_nSoundIdx+"\""+
				"}";
		return strAttr;
	}
	public int getStartTime()
	{
		return m_info.m_nStartTime;
	}
	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
	 * doubled again: a\"b becomes a\\\"b. Other characters, newlines included, pass through
	 * unchanged.
	 */
	private static String esc(String s)
	{
		if(s == null) return null;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
