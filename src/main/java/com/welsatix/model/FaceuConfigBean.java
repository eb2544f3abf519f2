/*
 * Public-field data holder for an effect entry with its texture list.
 */
package com.welsatix.model;

import java.util.ArrayList;

public class FaceuConfigBean {
    public String ID;
    public String Name;
    public int Type;
    public int loop;
    public String music;
    public ArrayList<TextureBean> texture;

}
