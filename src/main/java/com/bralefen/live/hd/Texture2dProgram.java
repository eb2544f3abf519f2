package com.bralefen.live.hd;

/**
 * The recording screen's name for the effect layer's Texture2dProgram.
 */
public class Texture2dProgram extends com.welsatix.effect.Texture2dProgram {
    public Texture2dProgram(ProgramType programType) {
        super(programType);
    }
}
