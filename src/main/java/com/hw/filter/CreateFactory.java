/*
 * Picks a concrete decoder or encoder from a style code and passes the instance index to its
 * constructor.
 */
package com.hw.filter;

public class CreateFactory
{

    CreateFactory()
    {
    }

    public static BaseDecoder get_decode(int i_nDecodeStyle, int i_nInsIdx)
    {
        // Style 0 gives DecodeFormal and style 1 gives DecodeDemo; any other value returns null,
        // which callers must handle.
        BaseDecoder decoder = null;
        if(0 == i_nDecodeStyle)
        {
            decoder = new DecodeFormal(i_nInsIdx);
        }else if(1 == i_nDecodeStyle)
        {
            decoder = new DecodeDemo(i_nInsIdx);
        }
        return decoder;
    }

    public static BaseEncoder get_encode(int i_nEncodeStyle, int i_nInsIdx)
    {
        // Style 0 gives EncodeFormal and style 1 gives EncodeDemo; any other value returns null.
        BaseEncoder encoder = null;
        if(0 == i_nEncodeStyle){
            encoder = new EncodeFormal(i_nInsIdx);
        }else if(1 == i_nEncodeStyle){
            encoder = new EncodeDemo(i_nInsIdx);
        }
        return encoder;
    }

}
