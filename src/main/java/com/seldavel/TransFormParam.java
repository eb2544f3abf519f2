/*
 * Holds the settings that TransFormCtrl.prepare and its getAttr read: preferred side, both codec
 * styles, source URL and the values serialized into the attribute JSON. Setters store values
 * unchanged, with no range or null check.
 */
package com.seldavel;

public class TransFormParam {
	    /**
	     * Initial active side: 0 starts on the play player and 1 on the edit player.
	     */
	    private int    m_nPrefer = 0;
	    /**
	     * String fields start as empty strings, but a null passed to a setter reaches the JSON as
	     * the text null.
	     */
	    private String m_url = "";
	    private String m_picpath = "";
	    private int  m_nStartTime = 0;
	    private int  m_nEndTime = 0;
	    private String m_TrsUrl = "";
	    private int  m_nTrsWidth = 90;
	    private int  m_nTrsHeight = 90;
	    /**
	     * Sent as IMGGAP in the attribute JSON.
	     */
	    private int  m_nThumbGap = 3000;
	    /**
	     * Defaults to 2, the media type from which TransFormCtrl reads a thumbnail count.
	     */
	    private int  m_nEditMediaType = 2;
	    
	    /**
	     * Both codecs default to 0, so they match and TransFormCtrl swaps players directly instead
	     * of asking the UI for a surface.
	     */
	    private int m_edit_codec = 0;
	    private int m_play_codec = 0;
	    
	    private int m_cache_level = 1;
	    public void set_edit_codec(int i_codec){
	    	m_edit_codec = i_codec;
	    }
	    public int get_edit_codec(){
	    	return m_edit_codec;
	    }
	    public void set_cache_level(int i_cache_level){
	    	m_cache_level = i_cache_level;
	    }
	    public int get_cache_level(){
	    	return m_cache_level;
	    }
	    public void set_play_codec(int i_codec){
	    	m_play_codec = i_codec;
	    }
	    public int get_play_codec(){
	    	return m_play_codec;
	    }
	    public void set_prefer( int i_nPrefer ){
	    	m_nPrefer = i_nPrefer;
	    }
	    public int get_prefer(){
	    	return m_nPrefer;
	    }
	    public void set_url( String i_url ){
	    	m_url = i_url;
	    }
	    public String get_url(){
	    	return m_url;
	    }
	    public void set_picpath( String i_picPath ){
	    	m_picpath = i_picPath;
	    }
	    public String get_picpath(){
	    	return m_picpath;
	    }
	    public void set_start_time(int i_nStartTime){
	    	m_nStartTime = i_nStartTime;
	    }
	    public int get_start_time(){
	    	return m_nStartTime;
	    }
	    public void set_end_time( int i_nEndTime ){
	    	m_nEndTime = i_nEndTime;
	    }
	    public int get_end_time(){
	    	return m_nEndTime;
	    }
	    public void set_trs_url( String i_trsurl ){
	    	m_TrsUrl = i_trsurl;
	    }
	    public String get_trs_url(){
	    	return m_TrsUrl;
	    }
	    public void set_trs_width(int i_nTrsWidth){
	    	m_nTrsWidth = i_nTrsWidth;
	    }
	    public int get_trs_width(){
	    	return m_nTrsWidth;
	    }
	    public void set_trs_height(int i_nTrsHeight){
	    	m_nTrsHeight = i_nTrsHeight;
	    }
	    public int get_trs_height(){
	    	return m_nTrsHeight;
	    }
	    public void set_thumb_gap(int i_nThumbGap){
	    	m_nThumbGap = i_nThumbGap;
	    }
	    public int get_thumb_gap(){
	    	return m_nThumbGap;
	    }
	    public void set_edit_mediatype(int i_nEditMediaType){
	    	 m_nEditMediaType =  i_nEditMediaType;
	    }
	    public int get_edit_mediatype(){
	    	 return  m_nEditMediaType;
	    }
}
