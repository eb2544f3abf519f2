/*
 * Holds the parameters of a video stream (size, visible area, aspect ratio, frame rate, pixel
 * format, bitrate settings and keyframe interval) on top of the shared media fields. Every
 * constructor starts from setDefaultInfo, and the MediaFormat constructor then overwrites most
 * fields from the format's keys. copy transfers all fields into another instance, cloning the area
 * and rational objects, and both deepClone and MTVideoFrame.copy build on it. equals compares the
 * same fields copy transfers, except the MediaFormat.
 */
package com.welsatix.media;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.media.MediaFormat;
import android.os.Build;

import com.welsatix.utils.MTArea;
import com.welsatix.utils.MTRational;

@SuppressLint("NewApi")
public class MTVideoInfo extends MTMediaInfo  implements Cloneable {

    private static final String TAG = "MTVideoInfo";

	public int m_Width;
	public int m_Height;
	public MTArea m_Area;
	public MTRational m_AspectRatio;
	public MTRational m_FrameRate;
	public int m_PixelFormat;	
	public int m_ScaleMode;
    public int m_Bitrate;
    public int m_BitrateMode;
    public int m_IFrameInterval;

    public MTVideoInfo(){
    	setDefaultInfo();
    }
    
    public MTVideoInfo(MediaFormat format){
    	setDefaultInfo();
    	
    	// Below Jelly Bean no keys are read, so the object keeps its defaults and only m_Format is
    	// stored. Otherwise every key read here must be present, because MediaFormat.getInteger
    	// throws when a key is missing.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	    	String codecType = format.getString(MediaFormat.KEY_MIME);
	    	this.m_Type = CodecType2VideoFormat(codecType);
	    	this.m_Profile = format.getInteger(MediaFormat.KEY_PROFILE);
	    	
	    	m_Width = format.getInteger(MediaFormat.KEY_WIDTH);
	    	m_Height = format.getInteger(MediaFormat.KEY_HEIGHT);
	    	m_Area = new MTArea(0, 0, m_Width, m_Height);
	    	float frameRate;
	    	// The frame rate may be stored as a float or an integer; getFloat throws
	    	// ClassCastException for an integer entry, which sends control to getInteger. The
	    	// value is kept in thousandths: 30 becomes 30000/1000 and 29.97 becomes 29970/1000,
	    	// with anything past the third decimal truncated by the int cast.
	    	try{
	    		frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
	    	}catch(ClassCastException e){
	    		frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
	    	}
	    	m_FrameRate = new MTRational((int)(frameRate * FRAME_RATE_SCALE), FRAME_RATE_SCALE);
	    	m_Bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            // The bitrate mode is read under the literal key "bitrate-mode" and translated to a
            // BITRATE_TYPE code, so an unlisted mode becomes BITRATE_TYPE_VBR.
            m_BitrateMode = BitrateMode2Type(format.getInteger("bitrate-mode"));
            m_IFrameInterval = format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
	    	m_PixelFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
    	}
    	
    	m_Format = format;
    }
    
    /**
     * Resets every field to its default: AVC, 1280x720 with a full-frame area, a 1:1 aspect ratio,
     * 15/1 fps, NV21, VBR, zero timestamps and duration. m_Level and m_Profile also get fixed
     * starting values.
     */
    public void setDefaultInfo(){
    	m_MediaType = MEDIA_TYPE_VIDEO;

    	m_Id = 0;
    	m_Type = VIDEO_FMT_AVC;

    	m_Profile = Integer.MIN_VALUE;
    	m_Level = 512;

    	m_Width = 1280;
    	m_Height = 720;
    	m_Area = new MTArea(0, 0, m_Width, m_Height);
    	
    	m_AspectRatio = new MTRational(1, 1);
    	m_FrameRate = new MTRational(15, 1);
    	m_PixelFormat = ImageFormat.NV21;
    	
    	m_ScaleMode = 0;
    	    	
    	// 2 * 1000 * 1024 is 2,048,000.
    	m_Bitrate = 2 * 1000 * 1024;
    	m_BitrateMode = BITRATE_TYPE_VBR;

        m_PTS = 0;
        m_DTS = 0;
        
        m_Duration = 0;

        // Must come after the m_FrameRate assignment, because the keyframe interval is derived
        // from it through intValue.
        m_IFrameInterval = (int)m_FrameRate.intValue();
    }
    
    protected MTVideoInfo deepClone() throws CloneNotSupportedException{
        if (!(this instanceof Cloneable)) {
            throw new CloneNotSupportedException("Class "+
                    this.getClass().getName() + " doesn't implement Cloneable");
        }
        
        // The new instance begins with defaults, and copy then overwrites every field; a nonzero
        // copy result makes this return null.
        MTVideoInfo info = new MTVideoInfo();
        
        int ret = copy(info);
        
        if(ret != 0){
        	info = null;
        }
    	
    	return info;
    }
    
    @Override
	public MTVideoInfo clone() throws CloneNotSupportedException {
    	MTVideoInfo info = (MTVideoInfo)super.clone();

		return info;
	}
    
    /**
     * obj must be an MTVideoInfo or a subclass, or the cast throws ClassCastException. m_Area,
     * m_AspectRatio and m_FrameRate are cloned so the two objects do not share them, while
     * m_Format is shared. Returns -19 for null and 0 on success. Returns -18 if a clone throws
     * CloneNotSupportedException, and the fields assigned before it stay changed.
     */
    public int copy(Object obj){
		int ret = 0;

		if(null == obj){
			ret = -19;
		}else{
			try{
				((MTVideoInfo)obj).m_MediaType = this.m_MediaType;
				((MTVideoInfo)obj).m_Id = this.m_Id;
				((MTVideoInfo)obj).m_Type = this.m_Type;
				((MTVideoInfo)obj).m_Profile = this.m_Profile;
		    	((MTVideoInfo)obj).m_Level = this.m_Level;
		    	
		        ((MTVideoInfo)obj).m_Width = this.m_Width;  
		        ((MTVideoInfo)obj).m_Height = this.m_Height;  
		        ((MTVideoInfo)obj).m_Area = this.m_Area.clone(); 
		        ((MTVideoInfo)obj).m_AspectRatio = this.m_AspectRatio.clone(); 
		        ((MTVideoInfo)obj).m_FrameRate = this.m_FrameRate.clone(); 
		        ((MTVideoInfo)obj).m_PixelFormat = this.m_PixelFormat;  
		        ((MTVideoInfo)obj).m_ScaleMode = this.m_ScaleMode;
			    	    	
			    ((MTVideoInfo)obj).m_Bitrate = this.m_Bitrate;
			    ((MTVideoInfo)obj).m_BitrateMode = this.m_BitrateMode;
			    
			    ((MTVideoInfo)obj).m_PTS = this.m_PTS;
			    ((MTVideoInfo)obj).m_DTS = this.m_DTS;
			    
			    ((MTVideoInfo)obj).m_Duration = this.m_Duration;
            	((MTVideoInfo)obj).m_Format = this.m_Format;
				((MTVideoInfo)obj).m_IFrameInterval = this.m_IFrameInterval;
	        }catch (CloneNotSupportedException e){
		        e.printStackTrace();
		        ret = -18;
	        }	
        }

		return ret;
    }
    
    @Override
	public boolean equals(Object obj) {
    	boolean ret = false;
    	
    	if(null != obj){
    		if(this == obj){
    			ret = true;
    		}else if(obj instanceof MTVideoInfo){
    			MTVideoInfo info = (MTVideoInfo)obj;
    			
    			// Field-by-field comparison in which the three object fields use their own equals
    			// and m_Format is left out, so infos built from different MediaFormat objects with
    			// matching values compare equal.
    			if(this.m_MediaType != info.m_MediaType
				    || this.m_Id != info.m_Id
					||this.m_Type != info.m_Type
					||this.m_Profile != info.m_Profile
	    			||this.m_Width != info.m_Width
	    			||this.m_Level != info.m_Level
	    			||this.m_Height != info.m_Height
	    			||!info.m_Area.equals(this.m_Area)
	    			||!info.m_AspectRatio.equals(this.m_AspectRatio)
	    			||!info.m_FrameRate.equals(this.m_FrameRate)
	    			||this.m_PixelFormat != info.m_PixelFormat
	    			||this.m_ScaleMode != info.m_ScaleMode
	    	    	
	    			||this.m_Bitrate != info.m_Bitrate
	    			||this.m_BitrateMode != info.m_BitrateMode
	    			
	    			||this.m_PTS != info.m_PTS
	    			||this.m_DTS != info.m_DTS
	    			
	    			||this.m_Duration != info.m_Duration
                    ||this.m_IFrameInterval != info.m_IFrameInterval)
    			{
    				ret = false;
    			}else{
    				ret = true;
    			}
    		}
    	}
    	
    	return ret;
	}
	
    @Override
    public String toString(){
    	return super.toString();
    }
	
	public String toJson(){
		return null;
	}

	public int ImageFormatToPixelFormat(int imageFormat){
        return 0;
	}
}
