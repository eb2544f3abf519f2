// Colour lookup: inputImageTexture2 is a 64x64 table, 16 slices of 16x16 (red across, green
// down) for the 16 blue levels, laid out 4 by 4.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 15.0;
    vec2 slice1 = vec2(mod(floor(blue), 4.0), floor(floor(blue) / 4.0));
    vec2 slice2 = vec2(mod(ceil(blue), 4.0), floor(ceil(blue) / 4.0));
    vec2 inSlice = vec2(0.5 / 64.0) + color.rg * (15.0 / 64.0);
    vec4 color1 = texture2D(inputImageTexture2, slice1 * 0.25 + inSlice);
    vec4 color2 = texture2D(inputImageTexture2, slice2 * 0.25 + inSlice);
    gl_FragColor = vec4(mix(color1.rgb, color2.rgb, fract(blue)), color.a);
}
