// Colour lookup: inputImageTexture2 is a 512x512 table of 8x8 tiles of 64x64, the blue channel
// picking the tile and red and green the cell in it.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 cell = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;
    vec4 new1 = texture2D(inputImageTexture2, quad1 * 0.125 + cell);
    vec4 new2 = texture2D(inputImageTexture2, quad2 * 0.125 + cell);
    gl_FragColor = vec4(mix(new1, new2, fract(blue)).rgb, color.a);
}
