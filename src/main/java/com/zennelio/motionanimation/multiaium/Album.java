/*
 * Plain field holder: mNum, mName and mCoverUrl, all strings.
 */
package com.zennelio.motionanimation.multiaium;

public class Album {
    public String mNum;
    public String mName;
    public String mCoverUrl;
    public Album(){
    	
    }
}
