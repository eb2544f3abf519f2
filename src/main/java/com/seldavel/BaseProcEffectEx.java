/*
 * Holds the texture lists, encoders and shaders of an effect pipeline and frees them in groups.
 * close_encode drops the encoder and the fade and overlay shaders, then flushes the blur-fade
 * shader. close_upload drops the upload encoder. release runs both, then frees the two texture
 * lists, then calls uninit_shader. Every step checks for null first, so a group that was never
 * created is skipped.
 */
package com.seldavel;

import com.renroza.BaseShader;
import com.renroza.DstShader;
import com.renroza.EffectEncode;
import com.renroza.EffectTexList;
import com.renroza.FadeMixShader;
import com.renroza.LastBlurFadeShader;

public class BaseProcEffectEx {
    public static final int EFFECT_DISPLAY = 1;
    public static final int EFFECT_RECORD = 4;
    private EffectTexList m_com_list = null;
    private EffectTexList m_tex_list = null;
    private EffectTexList m_last_img_list = null;
    private EffectEncode m_eff_enc = null;
    private EffectEncode m_eff_upload = null;

    private DstShader m_dstShader = null;
    private BaseShader m_baseShader = null;
    private LastBlurFadeShader m_blur_fade_shader = null;
    private BaseShader m_overlay_shader = null;
    private FadeMixShader m_fade_shader = null;

    /**
     * Unlike the close methods, it frees the blur-fade shader, the last-image list and the base
     * and destination shaders without setting their fields to null.
     */
    public int uninit_shader(){
        int i_err = 0;
        if( m_blur_fade_shader != null ){
            m_blur_fade_shader.release();
        }
        if( m_last_img_list != null ){
            m_last_img_list.release();
        }
        if( m_baseShader != null ){
            m_baseShader.release();
        }
        if( m_dstShader !=null ){
            m_dstShader.release();
        }
        return i_err;
    }

    private void release_fade_shader(){
        if( m_fade_shader != null ){
            m_fade_shader.release();
            m_fade_shader = null;
        }
    }

    /**
     * Flushes rather than frees the blur-fade shader, so it stays set for a later recording.
     */
    private int pri_reset_record_val(){
        int i_err = 0;
        if( m_blur_fade_shader != null ){
            m_blur_fade_shader.flush();
        }
        return i_err;
    }

    public int close_encode(){
        int i_err = 0;
        if( m_eff_enc != null ){
            m_eff_enc.release();
            m_eff_enc = null;
        }
        release_fade_shader();
        release_olay_shader();
        // Runs last, after the encoder and the fade and overlay shaders are gone.
        pri_reset_record_val();
        return i_err;
    }

    public int close_upload(){
        int i_err = 0;
        if( m_eff_upload != null ){
            m_eff_upload.release();
            m_eff_upload = null;
        }
        return i_err;
    }

    /**
     * Always returns 0; on a second call the fields set to null are skipped.
     */
    public int release(){
        int i_err = 0;
        close_encode();
        close_upload();
        if( m_tex_list != null ) {
            m_tex_list.release();
            m_tex_list = null;
        }
        if( m_com_list != null ){
            m_com_list.release();
            m_com_list = null;
        }
        uninit_shader();
        return i_err;
    }

    private void release_olay_shader(){
        if( m_overlay_shader != null ){
            m_overlay_shader.release();
            m_overlay_shader = null;
        }
    }
}
