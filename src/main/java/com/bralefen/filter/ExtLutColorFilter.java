package com.bralefen.filter;

import android.content.Context;

/**
 * A colour filter from a shader text: the lookup-table shader (res/raw/fragment_shader_lut_small)
 * or an "ext_" filter's own shader from the assets.
 */
public class ExtLutColorFilter extends BaseColorFilter {
    public ExtLutColorFilter(Context context, String fragmentShader) {
        super(fragmentShader);
    }
}
